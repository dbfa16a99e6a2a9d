package ru.dravitix.sisdn.models

import androidx.annotation.StringRes
import ru.dravitix.core.R

/**
 * Titles come from ru.dravitix.core.R, not this module's R.
 */
enum class MealOccasionType(@StringRes val titleResource: Int) {
    BREAKFAST(R.string.breakfast),
    LUNCH(R.string.lunch),
    DINNER(R.string.dinner),
    SNACK(R.string.snack),
    SPECIAL(R.string.special),
    NIGHT(R.string.night)
}
