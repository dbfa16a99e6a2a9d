/*
 * Three composables that each stack a wheel picker above a BaseButton inside a padded, full-width
 * Column. Each wheel's snap callback writes the snapped value into remembered state, and the
 * button passes the latest value to the caller's callback. Nothing is reported while the wheel
 * moves; only a button press calls back. The date and date-time wheels label months through
 * getMonthNames.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.jaltezo.datetimewheelpicker.WheelDatePicker
import dev.jaltezo.datetimewheelpicker.WheelDateTimePicker
import dev.jaltezo.datetimewheelpicker.WheelTimePicker
import dev.jaltezo.datetimewheelpicker.core.format.dateFormatter
import dev.jaltezo.datetimewheelpicker.core.format.MonthDisplayStyle

import kotlin.time.Clock

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.number

import ru.dravitix.sdk_core.util.getMonthNames
import ru.dravitix.sdk_core.util.toLocalDateTime

/**
 * Lets the user pick a date between minDate and maxDate, which default to 1970-01-01 and
 * 2077-12-31, and reports it to onSelect when the button is pressed.
 */
@Composable
fun LocalDatePicker(
    btnText: Any,
    startDate: LocalDate? = Clock.System.now().toLocalDateTime().date,
    minDate: LocalDate? = LocalDate(1970, 1, 1),
    maxDate: LocalDate? = LocalDate(2077, 12, 31),
    onSelect: (LocalDate) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // Only the remembered initial value below reads this, and only when startDate is null.
        val now = Clock.System.now().toLocalDateTime()
        // remember keeps this value across recompositions. It starts at startDate, or today when
        // startDate is null, so a press before any snap reports the displayed date.
        var data by remember { mutableStateOf(startDate ?: LocalDate(now.year, now.month, now.dayOfMonth)) }
        // The wheel is given startDate as passed, which may be null.
        WheelDatePicker(
            modifier = Modifier.fillMaxWidth(),
            startDate = startDate,
            minDate = minDate,
            maxDate = maxDate,
            dateFormatter = dateFormatter(
                monthName = { month, style ->
                    when (style) {
                        // The lowercased enum name goes to getMonthNames, so MARCH is looked up as
                        // "march"; the FULL style takes the first element of the result.
                        MonthDisplayStyle.FULL -> getMonthNames(month.name.lowercase()).first
                        // The SHORT style takes the second element of the same lookup.
                        MonthDisplayStyle.SHORT -> getMonthNames(month.name.lowercase()).second
                        // The NUMERIC style prints the month's number, so MARCH shows as "3".
                        MonthDisplayStyle.NUMERIC -> month.number.toString()
                    }
                }
            ),
            onSnappedDate = { snappedDate ->
                data = snappedDate
            },
        )

        // The click lambda reads data when it runs, so it sends the latest snapped value.
        BaseButton(
            onClick = {
                onSelect(data)
            },
            text = btnText,
        )
    }

}

/**
 * Picks a time of day, by default between 00:00 and 23:59:59, and reports it through either
 * callback when the button is pressed.
 */
@Composable
fun LocalTimePicker(
    btnText: Any,
    startTime: LocalTime? = Clock.System.now().toLocalDateTime().time,
    minTime: LocalTime? = LocalTime(0, 0),
    maxTime: LocalTime? = LocalTime(23, 59, 59),
    onSelect: ((LocalTime) -> Unit)? = null,
    // The name the screens also use for onSelect.
    onTimeSelected: ((LocalTime) -> Unit)? = null
) {
    // If both callbacks are given, onSelect wins. If neither is given, the empty lambda makes a
    // press do nothing.
    val onSelect = onSelect ?: onTimeSelected ?: {}
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // Starts at startTime, or the current time when it is null, so a press before any snap reports it.
        var data by remember { mutableStateOf(startTime ?: Clock.System.now().toLocalDateTime().time) }
        // Unlike the other two wheels, this one is padded and centred instead of filling the
        // width.
        WheelTimePicker(
            modifier = Modifier.padding(12.dp)
                .align(Alignment.CenterHorizontally),
            startTime = startTime,
            minTime = minTime,
            maxTime = maxTime,
            onSnappedTime = {
                data = it
            },
        )

        BaseButton(
            onClick = {
                onSelect(data)
            },
            text = btnText,
        )
    }

}

/**
 * Combines the date and time wheels into one picker of a LocalDateTime, by default between
 * 1970-01-01 00:00 and 2077-12-31 23:59:59.
 */
@Composable
fun LocalDateTimePicker(
    btnText: Any,
    startDateTime: LocalDateTime? = Clock.System.now().toLocalDateTime(),
    minDateTime: LocalDateTime? = LocalDateTime(LocalDate(1970, 1, 1), LocalTime(0, 0)),
    maxDateTime: LocalDateTime? = LocalDateTime(LocalDate(2077, 12, 31), LocalTime(23, 59, 59)),
    onSelect: (LocalDateTime) -> Unit
){
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // This value is only used when startDateTime is null.
        val now = Clock.System.now().toLocalDateTime()
        // startDateTime, or the current date-time when it is null. A press before any snap
        // reports this value.
        var data by remember { mutableStateOf(startDateTime ?: now) }
        WheelDateTimePicker(
            modifier = Modifier.fillMaxWidth(),
            startDateTime = startDateTime,
            minDateTime = minDateTime,
            maxDateTime = maxDateTime,
            dateFormatter = dateFormatter(
                monthName = { month, style ->
                    when (style) {
                        // Month labels use the same getMonthNames lookup as LocalDatePicker, so
                        // the two pickers show the same names.
                        MonthDisplayStyle.FULL -> getMonthNames(month.name.lowercase()).first
                        MonthDisplayStyle.SHORT -> getMonthNames(month.name.lowercase()).second
                        MonthDisplayStyle.NUMERIC -> month.number.toString()
                    }
                }
            ),
            onSnappedDateTime = { snappedDate ->
                data = snappedDate
            },
        )

        // The press sends the last snapped date-time, or the initial value if the wheel has not
        // snapped yet.
        BaseButton(
            onClick = {
                onSelect(data)
            },
            text = btnText,
        )
    }
}
