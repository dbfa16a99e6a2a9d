package ru.dravitix.sdk_core.util

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.Month

// The property forms of the format helpers in LocalDateTimeExtentionsKt.kt, as the screens read them.

val LocalDateTime.hourFormat: String get() = getHourFormat()

val LocalDateTime.minuteFormat: String get() = getMinuteFormat()

val LocalDateTime.dayOfMonthFormat: String get() = getDayOfMonthFormat()

val LocalDate.dayOfMonthFormat: String get() = getHourOrMinuteOrSecondsFormat(day)

val Month.shortNameRu: String? get() = getShortNameRu()
