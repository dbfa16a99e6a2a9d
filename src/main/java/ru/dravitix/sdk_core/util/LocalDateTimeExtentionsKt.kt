/*
 * Converts between kotlin.time instants and kotlinx-datetime local values using the system default
 * zone, and formats date and time parts as zero-padded two-digit strings or Russian short month
 * names. Each conversion helper here passes through the shared timeZone value.
 */
@file:OptIn(ExperimentalTime::class)

package ru.dravitix.sdk_core.util

import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * The zone is read once, when this file's properties are initialised, so a zone change after that
 * is not seen by the conversions below.
 */
val timeZone = TimeZone.currentSystemDefault()

// Offset of the system time zone at load time; the value is not used further.
private val staticInit = run {
    val zoneOffset = timeZone.offsetAt(Clock.System.now())

    zoneOffset.totalSeconds
}

/**
 * Keys are month numbers 1 to 12, the same range that Month.number yields.
 */
val monthShortNames = mapOf(
    1 to "янв.",
    2 to "фев.",
    3 to "мар.",
    4 to "апр.",
    5 to "мая",
    6 to "июн.",
    7 to "июл.",
    8 to "авг.",
    9 to "сен.",
    10 to "окт.",
    11 to "ноя.",
    12 to "дек."
)

/**
 * The map has an entry for each of the twelve month numbers, so null would only come from a number
 * outside 1 to 12.
 */
fun Month.getShortNameRu(): String? {
    return monthShortNames[number]
}

fun LocalDateTime.getDayOfMonthFormat(): String {
    return if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth.toString()
}

fun LocalDateTime.getMonthNumberFormat(): String {
    return if (month.number < 10) "0${month.number}" else month.number.toString()
}

fun LocalDateTime.getMinuteFormat(): String {
    return getHourOrMinuteOrSecondsFormat(minute)
}

fun LocalDateTime.getHourFormat(): String {
    return getHourOrMinuteOrSecondsFormat(hour)
}

/**
 * Values below 10 get one leading zero, so 7 gives "07" and 45 stays "45".
 */
fun getHourOrMinuteOrSecondsFormat(time: Int): String {
    return if (time < 10) "0$time" else time.toString()
}

fun LocalDateTime.toInstant(): Instant {
    return toInstant(timeZone)
}

/**
 * Takes the local date-time in the shared zone and keeps only its date, dropping the time of day.
 */
fun Instant.toLocalDate(): LocalDate {
    val time = toLocalDateTime()
    return LocalDate(
        time.year,
        time.month,
        time.dayOfMonth
    )
}

fun Instant.toLocalDateTime(): LocalDateTime {
    return toLocalDateTime(timeZone)
}

// By default the current local time is used, truncated to whole seconds.
fun LocalDate.toLocalDateTime(
    time: LocalTime = Clock.System.now().toLocalDateTime().let { now ->
        LocalTime(hour = now.hour, minute = now.minute, second = now.second)
    }
): LocalDateTime {
    // Joins the date and time as they are, with no zone adjustment.
    return LocalDateTime(
        date = this,
        time = time
    )
}
