/*
 * Bundles the look and click action of a message button; only onClick must be given, every other
 * field defaults to false or null.
 */
package ru.dravitix.sdk_core.services.message

import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

data class ButtonModel(
    val isOutlined: Boolean = false,
    val buttonColors: ButtonColors? = null,
    val textStyle: TextStyle? = null,
    val text: Any? = null,
    // Кастомный контент кнопки
    val content: (@Composable () -> Unit)? = null,
    // Действие кнопки
    val onClick: () -> Unit
)
