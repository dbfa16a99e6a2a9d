// Stand-in for the date-time wheel picker library (see core/WheelPicker.kt).
package dev.jaltezo.datetimewheelpicker.core.format

import androidx.compose.ui.text.intl.Locale
import kotlinx.datetime.Month
import kotlinx.datetime.number

/** How month names are written on the date wheel. */
class DateFormatter(
    val locale: Locale,
    val monthDisplayStyle: MonthDisplayStyle,
    private val monthName: ((Month, MonthDisplayStyle) -> String)?,
) {
    fun formatMonth(month: Month): String = monthName?.invoke(month, monthDisplayStyle) ?: when (monthDisplayStyle) {
        MonthDisplayStyle.FULL -> month.name.lowercase().replaceFirstChar { it.uppercase() }
        MonthDisplayStyle.SHORT -> month.name.lowercase().replaceFirstChar { it.uppercase() }.take(3)
        MonthDisplayStyle.NUMERIC -> month.number.toString()
    }
}

/** monthName, when given, writes each month for the style. */
fun dateFormatter(
    locale: Locale = Locale.current,
    monthDisplayStyle: MonthDisplayStyle = MonthDisplayStyle.FULL,
    monthName: ((month: Month, style: MonthDisplayStyle) -> String)? = null,
): DateFormatter = DateFormatter(locale, monthDisplayStyle, monthName)
