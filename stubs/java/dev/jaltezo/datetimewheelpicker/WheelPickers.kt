// Stand-in for the date-time wheel picker library (see core/WheelPicker.kt): the date, time and
// date-time pickers. Each wheel reports where it stopped; the value is kept within the bounds
// (a wheel that went past one is turned back) and passed to the onSnapped callback.
package dev.jaltezo.datetimewheelpicker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import dev.jaltezo.datetimewheelpicker.core.SelectorProperties
import dev.jaltezo.datetimewheelpicker.core.WheelPickerDefaults
import dev.jaltezo.datetimewheelpicker.core.WheelTextPicker
import dev.jaltezo.datetimewheelpicker.core.format.DateFormatter
import dev.jaltezo.datetimewheelpicker.core.format.dateFormatter
import kotlin.time.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.number
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

private fun now() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())

private fun daysIn(year: Int, month: Int) =
    LocalDate(year, month, 1).plus(1, DateTimeUnit.MONTH).minus(1, DateTimeUnit.DAY).day

private fun <T : Comparable<T>> T.within(min: T, max: T) = if (this < min) min else if (this > max) max else this

@Composable
fun WheelDatePicker(
    modifier: Modifier = Modifier,
    startDate: LocalDate? = null,
    minDate: LocalDate? = null,
    maxDate: LocalDate? = null,
    dateFormatter: DateFormatter = dateFormatter(),
    size: DpSize = DpSize(256.dp, 128.dp),
    rowCount: Int = 3,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    textColor: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onSnappedDate: (snappedDate: LocalDate) -> Unit = {},
) {
    val min = minDate ?: LocalDate(1970, 1, 1)
    val max = (maxDate ?: LocalDate(2077, 12, 31)).let { if (it < min) min else it }
    val date = remember { mutableStateOf((startDate ?: now().date).within(min, max)) }
    val years = (min.year..max.year).toList()
    // Picks a new date from the three wheels; returns the row a wheel must turn back to, if any.
    fun pick(year: Int, month: Int, day: Int, wheelIndex: (LocalDate) -> Int, snapped: Int): Int? {
        val picked = LocalDate(year, month, day.coerceAtMost(daysIn(year, month))).within(min, max)
        date.value = picked
        onSnappedDate(picked)
        return wheelIndex(picked).takeIf { it != snapped }
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        val width = size.width / 3
        val d = date.value
        WheelTextPicker(
            size = DpSize(width, size.height), rowCount = rowCount, style = textStyle, color = textColor,
            selectorProperties = selectorProperties,
            texts = (1..daysIn(d.year, d.month.number)).map { it.toString() },
            startIndex = d.day - 1,
            onScrollFinished = { pick(date.value.year, date.value.month.number, it + 1, { p -> p.day - 1 }, it) }
        )
        WheelTextPicker(
            size = DpSize(width, size.height), rowCount = rowCount, style = textStyle, color = textColor,
            selectorProperties = selectorProperties,
            texts = Month.entries.map { dateFormatter.formatMonth(it) },
            startIndex = d.month.number - 1,
            onScrollFinished = { pick(date.value.year, it + 1, date.value.day, { p -> p.month.number - 1 }, it) }
        )
        WheelTextPicker(
            size = DpSize(width, size.height), rowCount = rowCount, style = textStyle, color = textColor,
            selectorProperties = selectorProperties,
            texts = years.map { it.toString() },
            startIndex = years.indexOf(d.year),
            onScrollFinished = { pick(years[it], date.value.month.number, date.value.day, { p -> years.indexOf(p.year) }, it) }
        )
    }
}

@Composable
fun WheelTimePicker(
    modifier: Modifier = Modifier,
    startTime: LocalTime? = null,
    minTime: LocalTime? = null,
    maxTime: LocalTime? = null,
    size: DpSize = DpSize(128.dp, 128.dp),
    rowCount: Int = 3,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    textColor: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onSnappedTime: (snappedTime: LocalTime) -> Unit = {},
) {
    val min = minTime ?: LocalTime(0, 0)
    val max = (maxTime ?: LocalTime(23, 59, 59)).let { if (it < min) min else it }
    val time = remember { mutableStateOf((startTime ?: now().time).let { LocalTime(it.hour, it.minute) }.within(min, max)) }
    fun pick(hour: Int, minute: Int, wheelIndex: (LocalTime) -> Int, snapped: Int): Int? {
        val picked = LocalTime(hour, minute).within(min, max)
        time.value = picked
        onSnappedTime(picked)
        return wheelIndex(picked).takeIf { it != snapped }
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        val width = size.width / 2
        WheelTextPicker(
            size = DpSize(width, size.height), rowCount = rowCount, style = textStyle, color = textColor,
            selectorProperties = selectorProperties,
            texts = (0..23).map { it.toString().padStart(2, '0') },
            startIndex = time.value.hour,
            onScrollFinished = { pick(it, time.value.minute, { p -> p.hour }, it) }
        )
        WheelTextPicker(
            size = DpSize(width, size.height), rowCount = rowCount, style = textStyle, color = textColor,
            selectorProperties = selectorProperties,
            texts = (0..59).map { it.toString().padStart(2, '0') },
            startIndex = time.value.minute,
            onScrollFinished = { pick(time.value.hour, it, { p -> p.minute }, it) }
        )
    }
}

@Composable
fun WheelDateTimePicker(
    modifier: Modifier = Modifier,
    startDateTime: LocalDateTime? = null,
    minDateTime: LocalDateTime? = null,
    maxDateTime: LocalDateTime? = null,
    dateFormatter: DateFormatter = dateFormatter(),
    size: DpSize = DpSize(256.dp, 128.dp),
    rowCount: Int = 3,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    textColor: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onSnappedDateTime: (snappedDateTime: LocalDateTime) -> Unit = {},
) {
    val min = minDateTime ?: LocalDateTime(LocalDate(1970, 1, 1), LocalTime(0, 0))
    val max = (maxDateTime ?: LocalDateTime(LocalDate(2077, 12, 31), LocalTime(23, 59, 59))).let { if (it < min) min else it }
    val dateTime = remember { mutableStateOf((startDateTime ?: now()).within(min, max)) }
    fun report(picked: LocalDateTime) {
        dateTime.value = picked.within(min, max)
        onSnappedDateTime(dateTime.value)
    }
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        WheelDatePicker(
            startDate = dateTime.value.date, minDate = min.date, maxDate = max.date,
            dateFormatter = dateFormatter, size = size, rowCount = rowCount, textStyle = textStyle,
            textColor = textColor, selectorProperties = selectorProperties,
            onSnappedDate = { report(LocalDateTime(it, dateTime.value.time)) }
        )
        WheelTimePicker(
            startTime = dateTime.value.time, size = DpSize(size.width / 2, size.height), rowCount = rowCount,
            textStyle = textStyle, textColor = textColor, selectorProperties = selectorProperties,
            onSnappedTime = { report(LocalDateTime(dateTime.value.date, it)) }
        )
    }
}
