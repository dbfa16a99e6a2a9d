/*
 * Kinds of notice, each pairing a title string with two drawables: drawableRes and
 * notificationDrawableRes, a separate icon for notifications.
 */
package ru.dravitix.sisdn.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.serialization.Serializable
import ru.dravitix.sisdn.R

/**
 * kotlinx.serialization encodes this enum by entry name, so the resource ids are never written out
 * and renaming an entry changes the encoded form.
 */
@Serializable
enum class NoticeType(
    @StringRes val titleRes: Int,
    @DrawableRes val drawableRes: Int,
    @DrawableRes val notificationDrawableRes: Int
) {
    MEASUREMENT(
        titleRes = R.string.notices_measurement_type,
        drawableRes = R.drawable.ic_notice_measurement,
        notificationDrawableRes = R.drawable.ic_notice_measurement_tray
    ),
    DIARY_ENTRY(
        titleRes = R.string.notices_diary_entry_type,
        drawableRes = R.drawable.ic_notice_diary,
        notificationDrawableRes = R.drawable.ic_notice_diary_tray
    )
}
