/*
 * Draws a PIN entry made of an invisible TextField that takes keyboard input, with a row of cells
 * drawn over it. The cells only display the value the caller passes in. PinCodeView filters each
 * edit, forwards it through onValueChanged, and renders whatever value comes back, so the cells
 * change only when the caller supplies a new value. PinCode holds the two cell styles and the
 * colour set that both cell composables read.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object PinCode {

    /**
     * Selects the cell style: Variant_1 shows each digit in a rounded square, and Variant_2 shows
     * one dot per position without the digit.
     */
    enum class PinCodeType {
        Variant_1,
        Variant_2,
    }

    /**
     * colorText, colorSecondary and colorErrorSecondary are read only by Variant_1,
     * colorErrorPrimary only by Variant_2, and colorPrimary by both.
     */
    data class PinCodeColors(
        val colorText: Color,
        val colorPrimary: Color,
        val colorSecondary: Color,
        val colorErrorPrimary: Color,
        val colorErrorSecondary: Color,
    )
}

@Composable
internal fun PinCodeView(
    pinCodeType: PinCode.PinCodeType,
    pinCodeColors: PinCode.PinCodeColors,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isError: Boolean = false,
    keyBoardEnabled: Boolean = true,
    cellSize: Dp = 50.dp,
    textSize: TextUnit = 32.sp,
    spacer: Dp = 8.dp,
    length: Int = 4,
    value: String = "",
    onValueChanged: (String) -> Unit = {},
) {
    // Remembered so the same requester stays attached to the input field across recompositions.
    val focusRequester: FocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    Box(modifier, contentAlignment = Alignment.Center) {

        // With the keyboard enabled, focus is requested every time the field is positioned, so it
        // takes focus as soon as it is laid out. When disabled, the field gets no focus requester
        // and is made read-only below.
        val inputModifier = if (keyBoardEnabled)
                Modifier
                    .alpha(0f) // невидимое поле ввода под ячейками
                    .fillMaxWidth()
                    .focusRequester(focusRequester) // отвечаем за ввод
                    .onGloballyPositioned { focusRequester.requestFocus() }
            else Modifier
                .alpha(0F) // невидимое поле ввода под ячейками
                .fillMaxWidth()
        // Filter applied to each edit. It is keyed on length, onValueChanged and the keyboard
        // controller, so it is rebuilt when any of them changes.
        val keyboard = remember(length, onValueChanged, keyboardController) {
            {
                valuePin: String ->
                    if (valuePin.length <= length) {
                        // Strings longer than length are dropped whole, so typing past the last
                        // cell has no effect.
                        var isIntNumber = true
                        for (index in valuePin.indices) {
                            val digit = valuePin[index]
                            // Only the characters 0 to 9 pass; one other character rejects the
                            // whole edit, such as a pasted "12a4".
                            if (digit !in '0'..'9') {
                                isIntNumber = false
                                break
                            }
                        }
                        if (isIntNumber) {
                            // An empty string passes the loop, so deleting the last digit still
                            // reports "" to the caller.
                            onValueChanged(valuePin)
                        }

                        // With length 4, the edit "1234" is forwarded and then closes the
                        // keyboard.
                        if (isIntNumber && valuePin.length == length) {
                            keyboardController?.hide()
                        }
                    }
            }
        }
        // The field shows the caller's value rather than the typed text, so an edit that the
        // filter rejects or the caller ignores does not stay in the field.
        TextField(
            value = value,
            onValueChange = keyboard,
            modifier = inputModifier,
            readOnly = keyBoardEnabled.not()
        ,keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))

        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            // One cell per position. A cell counts as focused when its index equals value.length:
            // with value "12" and length 4, the third cell is highlighted, and a full value
            // highlights none.
            repeat(length) { index ->
                when(pinCodeType) {
                    PinCode.PinCodeType.Variant_1 -> {
                        // Positions past the entered digits get an empty string.
                        val valuePin = value.getOrNull(index)?.toString() ?: ""
                        PinCodeVariant1Cell(
                            cellSize, textSize, valuePin, isError, index == value.length, pinCodeColors,
                        )
                    }
                    PinCode.PinCodeType.Variant_2 -> {
                        val valuePin = value.getOrNull(index)?.toString() ?: ""
                        PinCodeVariant2Cell(
                            cellSize, textSize, valuePin, isError, index == value.length, pinCodeColors,
                        )
                    }
                }

                // Spacers go only between cells, giving length - 1 gaps.
                if (index != length - 1) {
                    Spacer(modifier = Modifier.size(spacer))
                }
            }
        }
    }
}

@Composable
private fun PinCodeVariant1Cell(
    cellSize: Dp,
    textSize: TextUnit,
    value: String,
    isError: Boolean,
    isFocused: Boolean,
    pinCodeColors: PinCode.PinCodeColors,
) {
    // An error removes the border even on the focused cell. The focused cell's background is white
    // unless there is an error, which takes precedence with colorErrorSecondary.
    Box(
        Modifier.size(cellSize)
            .border(
                width = if (isError) {
                    0.dp
                } else if (isFocused) {
                    1.dp
                } else 0.dp,
                color = when (isFocused) {
                    true -> pinCodeColors.colorPrimary
                    false -> Color.Transparent
                },
                shape = RoundedCornerShape(12.dp)
            )
            .background(
                color = if (isError) {
                    pinCodeColors.colorErrorSecondary
                } else if (isFocused) {
                    Color.White
                } else {
                    pinCodeColors.colorSecondary
                },
                shape = RoundedCornerShape(12.dp)
            ), contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = value,
            color = pinCodeColors.colorText,
            fontSize = textSize
        )
    }
}

@Composable
private fun PinCodeVariant2Cell(
    cellSize: Dp,
    textSize: TextUnit,
    value: String,
    isError: Boolean,
    isFocused: Boolean,
    pinCodeColors: PinCode.PinCodeColors,
) {
    Box(
        Modifier
            .size(cellSize), contentAlignment = Alignment.TopStart
    ) {
        // A 12.dp dot centred in the cell stands in for the digit. The error colour takes
        // precedence, then light gray for an empty position, then colorPrimary for a filled one.
        Box(
            modifier = Modifier
                .size(12.dp)
                .align(Alignment.Center)
                .clip(CircleShape)
                .background(
                    color = if (isError) {
                        pinCodeColors.colorErrorPrimary
                    }
                    else if (value.isEmpty()) {
                        Color.LightGray
                    }
                    else {
                        pinCodeColors.colorPrimary
                    }
                ),
        )
    }
}
