/*
 * Holds switch thumb and track colours for checked and unchecked states; each track defaults to
 * its thumb colour at 10% alpha.
 */
package ru.dravitix.core.ui

import androidx.compose.ui.graphics.Color
import ru.dravitix.core.colorPrimary

data class BaseSwitchColor(
    val checkedThumbColor: Color = colorPrimary,
    val uncheckedThumbColor: Color = Color.Gray,
    val checkedTrackColor: Color = colorPrimary.copy(alpha = 0.1f),
    val uncheckedTrackColor: Color = Color.Gray.copy(alpha = 0.1f),
)
