/*
 * Serializable notice holding its title, description, type, weekdays and times. When no id is
 * passed, each construction draws a random one from 0 until Int.MAX_VALUE.
 */
package ru.dravitix.sisdn.models

import kotlin.random.Random
import kotlinx.serialization.Serializable
import ru.dravitix.sdk_core.models.HourMinuteTime
import ru.dravitix.sdk_core.ui.patient_calendar.DayOfWeek

@Serializable
data class NoticeModel(
    val title: String,
    val desc: String,
    val type: NoticeType,
    val selectedDays: List<DayOfWeek>,
    val selectedTimes: Set<HourMinuteTime>,
    val created: String,
    val id: Int = Random.nextInt(Int.MAX_VALUE)
)
