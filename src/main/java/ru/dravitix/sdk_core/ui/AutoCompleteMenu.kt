/*
 * Shows an outlined text field whose value the caller owns, with a menu of matching earlier
 * entries under it. The list is filtered again on every recomposition. Both typing and picking go
 * out through onTextChanged, so the field only changes when the caller passes the new value back
 * as text.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation

/**
 * A text field that offers the earlier entries (suggestionsText) that contain what is typed in a
 * menu under it; picking one passes it to onTextChanged as if it were typed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AutoCompleteMenu(
    modifier: Modifier = Modifier,
    text: String,
    label: String? = null,
    placeholder: (@Composable () -> Unit)? = null,
    errorMessage: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onTextChanged: (String) -> Unit,
    suggestionsText: List<String> = listOf(),
    enabled: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    customBorderColors: OutlinedTextBorderColor? = null,
    customTextFieldColors: TextFieldColors? = null,
) {
    // Remembered open flag, closed at first. Typing sets it, and a pick or a dismiss clears it.
    val expanded = remember { mutableStateOf(false) }
    // The entry equal to the text is no suggestion any more.
    val suggestions = suggestionsText.filter { it.contains(text) && it != text }
    // The same colour set also paints the menu's background below, so the menu matches the field's
    // focused container.
    val colors = customTextFieldColors ?: TextFieldDefaults.colors()
    // Open only while the flag is set and something matches. With text "ab" and entries abc, ab,
    // xb, only abc is left. An empty text matches every non-empty entry. A tap toggles the flag
    // only while enabled.
    ExposedDropdownMenuBox(
        expanded = expanded.value && suggestions.isNotEmpty(),
        onExpandedChange = { expanded.value = enabled && it },
        modifier = modifier
    ) {
        // Typing reports the text first, then opens the menu. The field is the editable anchor and
        // is disabled along with it. It is single-line only when maxLines is 1.
        OutlinedTextView(
            value = text,
            onValueChange = {
                onTextChanged(it)
                expanded.value = true
            },
            modifierTextField = Modifier.fillMaxWidth()
                .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryEditable, enabled),
            enabled = enabled,
            label = label,
            placeholderScope = placeholder,
            errorText = errorMessage,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            singleLine = maxLines == 1,
            maxLines = maxLines,
            borderColors = customBorderColors,
            colors = colors
        )
        ExposedDropdownMenu(
            expanded = expanded.value && suggestions.isNotEmpty(),
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.background(color = colors.focusedContainerColor)
        ) {
            // A pick is passed on as if typed and closes the menu. Once the caller echoes it back,
            // it equals text and drops out of the list.
            suggestions.forEach { suggestion ->
                DropdownMenuItem(
                    text = { Text(text = suggestion) },
                    onClick = {
                        onTextChanged(suggestion)
                        expanded.value = false
                    }
                )
            }
        }
    }
}
