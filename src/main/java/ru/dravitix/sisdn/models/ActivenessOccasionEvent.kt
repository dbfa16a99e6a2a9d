/*
 * Fixed set of activity occasions, each tied to a string resource from this module's R for its
 * title.
 */
package ru.dravitix.sisdn.models

import androidx.annotation.StringRes
import ru.dravitix.sisdn.R

enum class ActivenessOccasionEvent(
    @StringRes val titleResource: Int
) {
    TRAINING(R.string.activeness_occasion_training_title),
    WORK(R.string.activeness_occasion_work_title),
    LEISURE(R.string.activeness_occasion_leisure_title)
}
