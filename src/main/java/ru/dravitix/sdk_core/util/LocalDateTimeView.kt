package ru.dravitix.sdk_core.util

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.jaltezo.datetimewheelpicker.WheelDatePicker
import dev.jaltezo.datetimewheelpicker.WheelTimePicker
import dev.jaltezo.datetimewheelpicker.core.format.MonthDisplayStyle
import dev.jaltezo.datetimewheelpicker.core.format.dateFormatter
import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime
import ru.dravitix.sdk_core.ui.BaseButton

/**
 * Date picker (drum roll). Returns picked date via [onSelect].
 * [startDate]    — initial value (centre, default — 1970-01-01)
 * [minDate]      — minimum allowed date (default — 1970-01-01)
 * [maxDate]      — maximum allowed date (default — today)
 */
@Composable
fun LocalDateView(
    /** Confirm button text, passed to [BaseButton]. */
    btnText: Any,
    startDate: LocalDate = LocalDate(1970, 1, 1),
    minDate:   LocalDate = LocalDate(1970, 1, 1),
    maxDate:   LocalDate = Clock.System.now().toLocalDateTime(timeZone).date,
    onSelect: (LocalDate) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // remember keeps this state across recompositions; it starts at startDate, where the wheel
        // starts, so a press before any turn reports the date shown.
        val snappedDate = remember { mutableStateOf(startDate) }

        WheelDatePicker(
            modifier = Modifier.fillMaxWidth(),
            startDate = startDate,
            minDate   = minDate,
            maxDate   = maxDate,
            dateFormatter = dateFormatter(
                monthName = { month, style ->
                    when (style) {
                        // getMonthNames is keyed by the enum name; first holds the full name and
                        // second the short one.
                        MonthDisplayStyle.FULL  -> getMonthNames(month.name).first
                        MonthDisplayStyle.SHORT -> getMonthNames(month.name).second
                        // Plain month number with no zero padding, e.g. MARCH gives "3".
                        MonthDisplayStyle.NUMERIC -> month.number.toString()
                    }
                }
            ),
            onSnappedDate = { date -> snappedDate.value = date },
        )

        // The value is read when the button is clicked, so onSelect gets the last snapped date.
        BaseButton(btnText = btnText, onClick = { onSelect(snappedDate.value) })
    }
}

/**
 * Time picker (drum roll). Returns picked time via [onSelect].
 * [startTime] — initial value (centre)
 * [minTime]   — earliest allowed time
 * [maxTime]   — latest allowed time
 */
@Composable
fun LocalTimeView(
    /** Confirm button text, passed to [BaseButton]. */
    btnTextRes: Any,
    startTime: LocalTime =
        Clock.System.now().toLocalDateTime(timeZone).time,
    minTime: LocalTime = LocalTime(0, 0, 0),
    maxTime: LocalTime = LocalTime(23, 59, 59),
    onSelect: (LocalTime) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // Kept across recompositions; starts at startTime, where the wheel starts, then follows
        // onSnappedTime.
        val snappedTime = remember { mutableStateOf(startTime) }

        WheelTimePicker(
            modifier = Modifier
                .padding(12.dp)
                .align(Alignment.CenterHorizontally),
            startTime = startTime,
            minTime   = minTime,
            maxTime   = maxTime,
            onSnappedTime = { time -> snappedTime.value = time },
        )

        // Read at click time, so onSelect gets the most recently snapped time.
        BaseButton(btnText = btnTextRes, onClick = { onSelect(snappedTime.value) })
    }
}
