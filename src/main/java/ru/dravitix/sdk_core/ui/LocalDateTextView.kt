/*
 * Shows a LocalDateTime as text in a read-only outlined field and sends taps on it to a
 * caller-supplied callback. The field gets the formatted value and an empty onValueChange, so
 * input never changes what is shown. A transparent box stacked over the field inside the same Box
 * catches the clicks through debouncedClickable. On a click it first hides the soft keyboard, then
 * calls onClick.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import kotlinx.datetime.LocalDateTime
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.vectorResource
import ru.dravitix.sdk_core.colorLightGrey
import ru.dravitix.sdk_core.util.debouncedClickable
import androidx.compose.ui.text.AnnotatedString

/**
 * onFormat runs only when localDateTime is non-null; a null value becomes an empty string in the
 * field.
 */
@Composable
fun LocalDateTextView(
    localDateTime: LocalDateTime?,
    modifier: Modifier = Modifier,
    label: StringResource? = null,
    labelAnnotated: AnnotatedString? = null,
    hint: Any? = null,
    onFormat: (LocalDateTime) -> String,
    onClick: () -> Unit,
    trailingIcon: DrawableResource? = null,
    borderColors: OutlinedTextBorderColor? = null,
    colors: TextFieldColors? = null,
    enabled: Boolean = true,
    trailingIconTint: Color = colorLightGrey
) {
    Box(modifier = modifier) {
        // The field is declared before the overlay, so the overlay is drawn above it in the Box
        // and gets the touches first.
        OutlinedTextView(
            modifier = Modifier.fillMaxWidth(),
            value = localDateTime?.let(onFormat) ?: "",
            onValueChange = {},
            label = label,
            labelAnnotated = labelAnnotated,
            hint = hint,
            trailingIcon = trailingIcon?.let { vectorResource(resource = it) },
            trailingIconTint = trailingIconTint,
            enabled = enabled,
            borderColors = borderColors,
            colors = colors
        )
        // The click lambda is remembered with keyboardController and onClick as keys, so it is
        // rebuilt only when either of them changes.
        val keyboardController = LocalSoftwareKeyboardController.current
        // Transparent overlay that takes the clicks over the read-only field
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.Transparent)
                .height(54.dp)
                .debouncedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    onClick = remember(keyboardController, onClick) {
                        {
                            // The controller can be null; in that case only onClick runs.
                            keyboardController?.hide()
                            onClick()
                        }
                    }
                )
        )
    }
}
