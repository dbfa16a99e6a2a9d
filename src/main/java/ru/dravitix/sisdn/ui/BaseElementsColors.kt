/*
 * Defines the shared colors for outlined text fields. One palette gives the border color for each
 * field state. The other is a Material3 TextFieldColors set: it starts from the library defaults,
 * keeps the focused and unfocused containers white, tints the disabled and error containers, and
 * makes the indicator line transparent in every state. The property recomputes that set on each
 * read, so it can only be read during composition.
 */
package ru.dravitix.sisdn.ui

import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.OutlinedTextBorderColor
import ru.dravitix.sisdn.colorError
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorSecondary

/**
 * Border colors by state: primary for success (the disabled slot), secondary when focused,
 * half-alpha secondary when unfocused, error color on error.
 */
internal val baseOutlinedTextBorderColors = OutlinedTextBorderColor(
    colorBorderDisabled = colorPrimary,
    colorBorderFocused = colorSecondary,
    colorBorderUnfocused = colorSecondary.copy(alpha = 0.5f),
    colorBorderError = colorError
).also {
    colorPrimary.copy(alpha = 0.1f)
    Color.Gray.copy(alpha = 0.1f)
}

internal val baseOutlinedTextColors: TextFieldColors
    @Composable @JvmName("baseOutlinedTextColors") get() = getBaseOutlinedTextColors()

/**
 * Starts from TextFieldDefaults.colors(), so every slot not overridden keeps its Material default.
 * Making all four indicator colors transparent means no underline is drawn in any state.
 */
@Composable
internal fun getBaseOutlinedTextColors(): TextFieldColors = TextFieldDefaults.colors().copy(
    focusedContainerColor = colorWhite,
    unfocusedContainerColor = colorWhite,
    disabledContainerColor = colorSecondary.copy(alpha = 0.25f),
    errorContainerColor = colorError.copy(alpha = 0.1f),
    cursorColor = colorPrimary,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    disabledIndicatorColor = Color.Transparent,
    errorIndicatorColor = Color.Transparent
)
