/*
 * Diabetes types the app distinguishes, each with a string resource for its title.
 */
package ru.dravitix.sisdn.models

import androidx.annotation.StringRes
import ru.dravitix.sisdn.R

enum class DiabetesType(@StringRes val titleRes: Int) {
    TYPE_1(R.string.diabetes_type_1_title),
    TYPE_2_INSULIN(R.string.diabetes_type_2_insulin_title),
    TYPE_2_PILLS(R.string.diabetes_type_2_pills_title)
}
