/*
 * Renders a multi-select drop-down: a read-only outlined field showing the caller-formatted
 * selection, above a menu that lists items and marks those in selectedItems with a check icon. The
 * caller owns the selection; tapping a row only reports that item through onValuesChangedEvent, so
 * the caller must update the list and pass a new selectedItems back. Only the open/closed flag
 * lives here.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

import org.jetbrains.compose.resources.vectorResource

import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ic_expand
import ru.dravitix.sdk_core.resources.ic_item_select

@Composable
fun <T> MultiSelectDropDownMenu(
    selectedItems: List<T>,
    items: List<T>,
    modifier: Modifier = Modifier,
    onItemFormat: @Composable (T) -> String,
    onItemsFormat: @Composable (List<T>) -> String,
    label: String? = null,
    labelAnnotated: AnnotatedString? = null,
    onValuesChangedEvent: (T) -> Unit,
    errorText: String? = null,
    selectedIconTintColor: Color,
    borderColors: OutlinedTextBorderColor,
    colors: TextFieldColors
) {
    // Remembered so the menu stays open or closed across recompositions triggered by selection
    // changes.
    var expanded by remember { mutableStateOf(false) }
    val expandedChanged: (Boolean) -> Unit = { expanded = it }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = expandedChanged,
        modifier = modifier
    ) {

        // With a no-op onValueChange, the shown text changes only when the caller passes a new
        // selectedItems.
        OutlinedTextView(
            value = onItemsFormat(selectedItems),
            onValueChange = {},
            readOnly = true,
            singleLine = true,
            label = label,
            labelAnnotated = labelAnnotated,
            trailingIcon = vectorResource(Res.drawable.ic_expand),
            borderColors = borderColors,
            errorText = errorText,
            colors = colors
        )

        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Each entry becomes one row, duplicates included; an empty list gives an open but
            // empty menu.
            items.forEach { item ->
                DropdownMenuItem(
                    onClick = { onValuesChangedEvent.invoke(item) }
                ) {
                    // Weight 1f takes the spare row width, pushing the check icon to the row's
                    // end.
                    Text(text = onItemFormat(item), modifier = Modifier.weight(1f))
                    // Uses equals, so T needs value equality for the mark to match.
                    if (selectedItems.contains(item)) {
                        Icon(
                            imageVector = vectorResource(Res.drawable.ic_item_select),
                            contentDescription = null,
                            tint = selectedIconTintColor
                        )
                    }
                }
            }
        }
    }
}
