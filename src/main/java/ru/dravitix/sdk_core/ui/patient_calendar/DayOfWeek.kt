/*
 * Lists the seven weekdays, each with a full and an abbreviated title string resource and two
 * numeric positions, one counting from Monday and one from Sunday. PatientCalendarModel.Item maps
 * a date to an entry by its position in entries.
 */
package ru.dravitix.sdk_core.ui.patient_calendar

import org.jetbrains.compose.resources.StringResource

import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.friday
import ru.dravitix.sdk_core.resources.friday_abbreviated
import ru.dravitix.sdk_core.resources.monday
import ru.dravitix.sdk_core.resources.monday_abbreviated
import ru.dravitix.sdk_core.resources.saturday
import ru.dravitix.sdk_core.resources.saturday_abbreviated
import ru.dravitix.sdk_core.resources.sunday
import ru.dravitix.sdk_core.resources.sunday_abbreviated
import ru.dravitix.sdk_core.resources.thursday
import ru.dravitix.sdk_core.resources.thursday_abbreviated
import ru.dravitix.sdk_core.resources.tuesday
import ru.dravitix.sdk_core.resources.tuesday_abbreviated
import ru.dravitix.sdk_core.resources.wednesday
import ru.dravitix.sdk_core.resources.wednesday_abbreviated

/**
 * Entries must stay in Monday-to-Sunday order, because Item.dayOfWeek picks them by ISO day number
 * minus one.
 */
enum class DayOfWeek(
    val title: StringResource,
    val titleAbbreviated: StringResource,
    val numberForSort: Int,
    val numberInCalendar: Int,
) {
    Monday(Res.string.monday, Res.string.monday_abbreviated, 0, 2),
    Tuesday(Res.string.tuesday, Res.string.tuesday_abbreviated, 1, 3),
    Wednesday(Res.string.wednesday, Res.string.wednesday_abbreviated, 2, 4),
    Thursday(Res.string.thursday, Res.string.thursday_abbreviated, 3, 5),
    Friday(Res.string.friday, Res.string.friday_abbreviated, 4, 6),
    Saturday(Res.string.saturday, Res.string.saturday_abbreviated, 5, 7),
    /**
     * Sunday sorts last (6) but is numbered 1 in numberInCalendar, where Monday is 2 and Saturday
     * is 7.
     */
    Sunday(Res.string.sunday, Res.string.sunday_abbreviated, 6, 1)
}
