/*
 * Groups four border colors, one for each state: focused, unfocused, disabled and error.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.ui.graphics.Color

data class OutlinedTextBorderColor(
    val colorBorderFocused: Color,
    val colorBorderUnfocused: Color,
    val colorBorderDisabled: Color,
    val colorBorderError: Color
)
