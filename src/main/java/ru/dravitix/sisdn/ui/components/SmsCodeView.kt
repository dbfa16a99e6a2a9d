/*
 * Draws a fixed-length numeric code entry as a row of square cells on top of a single
 * BasicTextField whose own text is never drawn. The caller owns the text: the field shows `value`
 * and only passes edits out through `onValueChanged`, so typing has no visible effect unless the
 * caller feeds the new string back in. Edits longer than `length` or containing non-digits are not
 * forwarded. SmsCodeCell styles each cell from the error flag and whether the cell is the next one
 * to fill.
 */
package ru.dravitix.sisdn.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun SmsCodeView(
    modifier: Modifier = Modifier,
    smsCodeColors: SmsCode.SmsCodeColors,
    isError: Boolean = false,
    keyBoardEnabled: Boolean = true,
    spacer: Dp = 8.dp,
    length: Int = 6,
    value: String = "",
    maxWidth: Dp = Dp.Unspecified,
    onValueChanged: (String) -> Unit = {}
) {
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    Box(
        modifier = modifier
            .widthIn(max = maxWidth)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        val finalModifier = Modifier
            .fillMaxWidth()
            .then(
                if (keyBoardEnabled) Modifier
                    .focusRequester(focusRequester)
                    .onGloballyPositioned {
                        // Runs on every global positioning, so the field asks for focus again
                        // after each layout pass, not just the first one.
                        focusRequester.requestFocus()
                    }
                else Modifier
            )

        val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)

        BasicTextField(
            value = value,
            onValueChange = remember(length, onValueChanged, keyboard) {
                { v: String ->
                    if (v.length <= length) {
                        // Edits longer than `length` are dropped in full, so pasting "1234567"
                        // into a six-cell view changes nothing, while "12a" is blocked here.
                        if (v.all { it in '0'..'9' }) {
                            onValueChanged(v)
                        }
                        // This check is outside the digit check, so a full-length edit hides the
                        // keyboard even when it was rejected. Typing the sixth digit of "12345"
                        // forwards "123456" and hides the keyboard.
                        if (v.length == length) {
                            keyboard?.hide()
                        }
                    }
                }
            },
            modifier = finalModifier,
            readOnly = !keyBoardEnabled,
            keyboardOptions = keyboardOptions,
            decorationBox = { _ ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The highlighted cell is the one at index `value.length`. For "123", cell 3
                    // is highlighted. A full value highlights no cell, because indices stop at
                    // `length - 1`.
                    repeat(length) { i ->
                        SmsCodeCell(
                            scope = this@Row,
                            value = value.getOrNull(i)?.toString() ?: "",
                            isError = isError,
                            isFocused = i == value.length,
                            smsCodeColors = smsCodeColors
                        )

                        // Spacers go only between cells, so there are `length - 1` gaps.
                        if (i != length - 1) {
                            Spacer(modifier = Modifier.size(spacer))
                        }
                    }
                }
            }
        )
    }
}

@Composable
private fun SmsCodeCell(
    scope: RowScope,
    value: String,
    isError: Boolean,
    isFocused: Boolean,
    smsCodeColors: SmsCode.SmsCodeColors
) {
    val strokeWidth = when {
        isError -> 0.dp
        isFocused -> 1.dp
        else -> 0.dp
    }

    // Without focus the stroke is transparent, so only the focused cell shows a border.
    val strokeColor = if (!isFocused) Color.Transparent else smsCodeColors.colorPrimary

    val cornerRadius = 12.dp

    // An error overrides focus, so in error every cell, including the focused one, takes the error
    // background.
    val backgroundColor = when {
        isError -> smsCodeColors.colorErrorSecondary
        isFocused -> Color.White
        else -> smsCodeColors.colorSecondary
    }

    with(scope) {
        // `weight(1f)` splits the leftover row width equally, and `aspectRatio(1f)` makes each
        // cell square.
        Box(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(1f)
                .border(
                    strokeWidth,
                    strokeColor,
                    shape = RoundedCornerShape(cornerRadius)
                )
                .background(
                    backgroundColor,
                    shape = RoundedCornerShape(cornerRadius)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Step-based auto-size shrinks the character to fit inside the cell.
            BasicText(
                text = value,
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(color = smsCodeColors.colorText),
                autoSize = TextAutoSize.StepBased()
            )
        }
    }
}
