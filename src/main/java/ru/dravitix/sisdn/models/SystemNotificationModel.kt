/*
 * Serializable record of a system notification holding an id, a NoticeType, an HourMinuteTime and
 * a description, all required.
 */
package ru.dravitix.sisdn.models

import ru.dravitix.sdk_core.models.HourMinuteTime
import kotlinx.serialization.Serializable

@Serializable
data class SystemNotificationModel(
    val id: Int,
    val type: NoticeType,
    val time: HourMinuteTime,
    val description: String
)
