/*
 * Shows a title row with a chip holding the chosen time and date, and tapping the chip opens or
 * closes a panel with a time wheel and a date wheel. The date wheel runs from one month before
 * today to tomorrow. Both wheels write into shared remembered time and date state, rebuild
 * dateTime from the two halves and pass it to the optional callback. Two private extensions at the
 * end format the chip label and the date wheel entries.
 */
package ru.dravitix.sisdn.ui.components

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.jaltezo.datetimewheelpicker.WheelTimePicker
import dev.jaltezo.datetimewheelpicker.core.WheelPickerDefaults
import dev.jaltezo.datetimewheelpicker.core.WheelTextPicker
import kotlin.time.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import ru.dravitix.core.colorPrimary
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondary
import ru.dravitix.core.colorSecondaryText
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.util.dayOfMonthFormat
import ru.dravitix.sdk_core.util.hourFormat
import ru.dravitix.sdk_core.util.minuteFormat
import ru.dravitix.sdk_core.util.shortNameRu
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.R

/**
 * The initial values are captured by remember on first composition only, so passing a new
 * initDateTimeValue or initPickerIsVisible later does not reset the shown state.
 */
@SuppressLint("LocalContextGetResourceValueCall")
@Composable
fun CollapsableDateTimePicker(
    modifier: Modifier = Modifier,
    initDateTimeValue: LocalDateTime = Clock.System.now().toLocalDateTime(),
    onDateTimeChanged: ((LocalDateTime) -> Unit)? = null,
    initPickerIsVisible: Boolean = false
) {
    var pickerIsVisible by remember { mutableStateOf(initPickerIsVisible) }
    var dateTime by remember { mutableStateOf(initDateTimeValue) }

    // animateContentSize animates the column's height change when the wheel panel appears or
    // disappears.
    Column(modifier = modifier
        .fillMaxWidth()
        .animateContentSize()) {

        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.meal_screen_date_time_title),
                modifier = Modifier.weight(1f),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )
            // The chip's selected flag mirrors pickerIsVisible, and its label and border switch to
            // colorPrimary while the panel is open.
            InputChip(
                selected = pickerIsVisible,
                onClick = { pickerIsVisible = !pickerIsVisible },
                label = {
                    Text(
                        text = dateTime.toChipView(),
                        color = if (pickerIsVisible) colorPrimary else colorPrimaryText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    )
                },
                shape = RoundedCornerShape(12.dp),
                colors = InputChipDefaults.inputChipColors().copy(
                    selectedContainerColor = colorWhite
                ),
                border = BorderStroke(1.dp, if (pickerIsVisible) colorPrimary else colorSecondary)
            )
        }

        // time and date are remembered copies split from dateTime. Each wheel replaces one half
        // and recombines it with the other, so changing the time keeps the chosen date and
        // changing the date keeps the chosen time.
        var time by remember { mutableStateOf(dateTime.time) }
        var date by remember { mutableStateOf(dateTime.date) }
        // today is recomputed on every recomposition, but the effect keyed on it reruns only when
        // the calendar date actually changes, for example after midnight.
        val today = Clock.System.now().toLocalDateTime().date
        var dateRanges by remember { mutableStateOf<List<Pair<LocalDate, String>>>(emptyList()) }
        val context = LocalContext.current
        // Each entry pairs a date with its wheel label. For example, if today is 15 March, the
        // list spans 15 February through 16 March inclusive.
        LaunchedEffect(key1 = today) {
            // Selectable dates: from one month ago up to tomorrow
            dateRanges = (today.minus(DatePeriod(months = 1))..today.plus(DatePeriod(days = 1)))
                .map { it to it.toWheelPickerFormat(context) }
        }

        // The list is empty until the effect first runs, so even with initPickerIsVisible true the
        // panel only appears on a later frame, once the dates exist.
        if (pickerIsVisible && dateRanges.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .padding(12.dp)
                    .align(Alignment.CenterHorizontally),
                contentAlignment = Alignment.Center
            ) {
                val textStyle = MaterialTheme
                    .typography
                    .titleMedium
                    .copy(fontSize = 14.sp, fontWeight = FontWeight.W400)

                Row(verticalAlignment = Alignment.Top) {
                    // The bounds cover the whole day. Each change stores the new time, rebuilds
                    // dateTime with the current date and reports it.
                    WheelTimePicker(
                        startTime = time,
                        minTime = LocalTime(0,0,0),
                        maxTime = LocalTime(23, 59, 59),
                        textStyle = textStyle,
                        selectorProperties = WheelPickerDefaults.selectorProperties(
                            color = colorWhite,
                            border = BorderStroke(0.dp, Color.Transparent)
                        )
                    ) {
                        time = it
                        dateTime = LocalDateTime(date, time)
                        onDateTimeChanged?.invoke(dateTime)
                    }
                    // If the current date lies outside the range, for example an initDateTimeValue
                    // two months back, indexOfFirst yields -1 as startIndex.
                    WheelTextPicker(
                        size = DpSize(128.dp, 128.dp),
                        texts = dateRanges.map { it.second },
                        startIndex = dateRanges.indexOfFirst { it.first == date },
                        visibleItemsCount = 3,
                        textStyle = textStyle,
                        color = LocalContentColor.current,
                        selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false)
                    ) {
                        // Only a non-negative index is used to look up dateRanges. The new date is
                        // combined with the current time, and the lambda ends with null as its
                        // result.
                        if (it >= 0) {
                            date = dateRanges[it].first
                            dateTime = LocalDateTime(date, time)
                            onDateTimeChanged?.invoke(dateTime)
                        }
                        null
                    }
                }
                // The Box centres this 32 dp bordered strip over the wheels. It acts as the
                // visible selection frame, since the date wheel's selector is disabled and the
                // time wheel's selector has a transparent border.
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .height(32.dp)
                        .border(1.dp, colorPrimary, RoundedCornerShape(7.dp)),
                )
            }
        }
    }
}

/**
 * Builds the chip label from the hour and minute formats, the month's shortNameRu capitalised with
 * the current locale, and the day-of-month format.
 */
private fun LocalDateTime.toChipView(): String =
    "${hourFormat}:${minuteFormat}, ${month.shortNameRu?.capitalize(Locale.current)} $dayOfMonthFormat"

/**
 * Takes a Context because the entry equal to today's date shows the core "today" string resource.
 * Every other date shows its capitalised short month and day. today is read again on each call.
 */
private fun LocalDate.toWheelPickerFormat(context: Context): String {
    val today: LocalDate = Clock.System.now().toLocalDateTime().date
    return if (this == today) {
        context.resources.getString(ru.dravitix.core.R.string.today)
    } else {
        "${this.month.shortNameRu?.capitalize(Locale.current)} ${this.dayOfMonthFormat}"
    }
}
