package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.window.Dialog
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.number
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ok

/**
 * A field for a decimal number. What is typed stays as typed; the value passed on is the number
 * (a comma counts as the decimal point), 0 while the field holds no number. supportingText is the
 * line under the field.
 */
@Composable
fun BaseTextField2(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
) {
    // Starts empty for 0, so the field shows its hint until a number is typed.
    var text by remember { mutableStateOf(if (value == 0f) "" else value.toString()) }
    OutlinedTextView(
        value = text,
        onValueChange = {
            text = it
            onValueChange(it.replace(',', '.').toFloatOrNull() ?: 0f)
        },
        modifier = modifier,
        hint = supportingText,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
        isInputNumbers = true
    )
}

/**
 * Shows a date as dd.MM.yyyy; a tap opens a date wheel in a dialog, and the picked date (with the
 * time of day kept) is passed to onValueChange. placeholder is the field's label.
 */
@Composable
fun BaseDateField(
    value: LocalDateTime?,
    onValueChange: (LocalDateTime) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
) {
    var isPickerShown by remember { mutableStateOf(false) }
    LocalDateTextView(
        localDateTime = value,
        modifier = modifier,
        labelAnnotated = placeholder?.let { AnnotatedString(it) },
        onFormat = {
            "${it.day.toString().padStart(2, '0')}.${it.month.number.toString().padStart(2, '0')}.${it.year}"
        },
        onClick = { isPickerShown = true }
    )
    if (isPickerShown) {
        Dialog(onDismissRequest = { isPickerShown = false }) {
            Surface {
                LocalDatePicker(btnText = Res.string.ok, startDate = value?.date) { date ->
                    isPickerShown = false
                    onValueChange(LocalDateTime(date, value?.time ?: LocalTime(0, 0)))
                }
            }
        }
    }
}
