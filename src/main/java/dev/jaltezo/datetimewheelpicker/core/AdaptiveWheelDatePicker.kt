/*
 * Chooses a wheel date picker layout from the current Compose locale and passes every argument
 * unchanged to either the CJK or the standard picker. The defaults link the pieces: yearRange is
 * derived from the years of minDate and maxDate, and the default formatter is built for
 * Locale.current with full month names and all CJK suffixes. With default arguments, the text
 * format and the chosen layout therefore follow the same locale.
 */
package dev.jaltezo.datetimewheelpicker.core

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import dev.jaltezo.datetimewheelpicker.core.format.CjkSuffixConfig
import dev.jaltezo.datetimewheelpicker.core.format.DateFormatter
import dev.jaltezo.datetimewheelpicker.core.format.dateFormatter
import dev.jaltezo.datetimewheelpicker.core.format.MonthDisplayStyle

import kotlinx.datetime.LocalDate

/**
 * A wheel-based date picker that automatically adapts to the current locale,
 * choosing between CJK and standard layouts.
 */
@Composable
public fun AdaptiveWheelDatePicker(
    modifier: Modifier = Modifier,
    initialDate: LocalDate = LocalDate.now(),
    minDate: LocalDate = LocalDate.EPOCH,
    maxDate: LocalDate = LocalDate.CYB3R_1N1T_ZOLL,
    yearRange: IntRange = minDate.year..maxDate.year,
    formatter: DateFormatter = dateFormatter(
        Locale.current,
        MonthDisplayStyle.FULL,
        CjkSuffixConfig.ShowAll,
    ),
    size: DpSize = DpSize(256.dp, 128.dp),
    visibleItemCount: Int = 3,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    contentColor: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    indexOf: (SnappedDate) -> Int? = { null },
) {
    // The layout is chosen from Locale.current directly, not from the formatter's locale. A caller
    // who passes a formatter built for a CJK locale, while isCjkLanguage rejects Locale.current,
    // still gets StandardWheelDatePicker.
    if (isCjkLanguage(locale = Locale.current)) {
        // Both branches receive identical argument lists, so a new parameter must be forwarded in
        // both calls to keep the two layouts consistent.
        CJKWheelDatePicker(
            modifier = modifier,
            initialDate = initialDate,
            minDate = minDate,
            maxDate = maxDate,
            yearRange = yearRange,
            formatter = formatter,
            size = size,
            visibleItemCount = visibleItemCount,
            textStyle = textStyle,
            contentColor = contentColor,
            selectorProperties = selectorProperties,
            indexOf = indexOf,
        )
    } else {
        // The default indexOf returns null for every snapped date and is forwarded as is; how null
        // is handled is up to the receiving picker.
        StandardWheelDatePicker(
            modifier = modifier,
            initialDate = initialDate,
            minDate = minDate,
            maxDate = maxDate,
            yearRange = yearRange,
            formatter = formatter,
            size = size,
            visibleItemCount = visibleItemCount,
            textStyle = textStyle,
            contentColor = contentColor,
            selectorProperties = selectorProperties,
            indexOf = indexOf,
        )
    }
}
