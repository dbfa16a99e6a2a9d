/*
 * Shows a read-only outlined field with the current selection and opens a Material 3 exposed
 * dropdown that lists the items. Each setting can come from a main parameter or from alias
 * parameters, and the first non-null value is used. One remembered boolean controls whether the
 * menu is open and which way the trailing icon points. Picking a row reports the item and closes
 * the menu, while dismissing the menu closes it without reporting anything.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.background
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import org.jetbrains.compose.resources.vectorResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ic_expand

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> DropDownMenu(
    selectedValue: T? = null,
    items: List<T>? = null,
    modifier: Modifier = Modifier,
    onItemFormat: (@Composable (T) -> String)? = null,
    label: String? = null,
    labelAnnotated: AnnotatedString? = null,
    onValueChangedEvent: ((T) -> Unit)? = null,
    borderColors: OutlinedTextBorderColor,
    colors: TextFieldColors,
    errorText: String? = null,
    trailingIcon: ImageVector? = null,
    // Names the screens use: selectedItem for selectedValue, entries/menuItems for items,
    // itemToString/defaultAdditionalItem for onItemFormat, selectItem/onItemSelected for
    // onValueChangedEvent, icon/dropDownMenuIcon for trailingIcon.
    selectedItem: T? = null,
    entries: List<T>? = null,
    menuItems: List<T>? = null,
    itemToString: (@Composable (T) -> String)? = null,
    defaultAdditionalItem: (@Composable (T) -> String)? = null,
    selectItem: ((T) -> Unit)? = null,
    onItemSelected: ((T) -> Unit)? = null,
    icon: ImageVector? = null,
    dropDownMenuIcon: ImageVector? = null
) {
    // The main name wins, so selectedItem is ignored whenever selectedValue is passed; a null
    // result leaves the field text empty.
    val selectedValue = selectedValue ?: selectedItem
    // Precedence is items, then entries, then menuItems; with items null and entries [a, b], the
    // menu lists a and b, and with all three null it opens empty.
    val items = items ?: entries ?: menuItems ?: listOf()
    // Without any formatter, toString() is used, and the same function renders both the field text
    // and every row.
    val onItemFormat: @Composable (T) -> String =
        onItemFormat ?: itemToString ?: defaultAdditionalItem ?: { it.toString() }
    // The no-op fallback means clicking a row then only closes the menu.
    val onValueChangedEvent = onValueChangedEvent ?: selectItem ?: onItemSelected ?: {}
    // The bundled ic_expand vector is loaded only when no icon parameter or alias is given.
    val trailingIcon = trailingIcon ?: icon ?: dropDownMenuIcon ?: vectorResource(Res.drawable.ic_expand)
    // Starts closed and survives recomposition, but it is not saved across configuration changes.
    val expanded = remember { mutableStateOf(false) }

    // Each tap on the anchor flips the state rather than taking the value passed in, so a second
    // tap closes the menu.
    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = {
            expanded.value = !expanded.value
        },
        modifier = modifier
    ) {
        // Edits are ignored; the PrimaryNotEditable anchor makes the whole field open the menu,
        // and the icon turns 180 degrees while the menu is open.
        OutlinedTextView(
            value = if (selectedValue != null) onItemFormat(selectedValue) else "",
            onValueChange = {},
            modifier = Modifier
                .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
            readOnly = true,
            label = label,
            labelAnnotated = labelAnnotated,
            trailingIconScope = {
                Icon(
                    modifier = Modifier
                        .rotate(if (expanded.value) 180f else 0f),
                    imageVector = trailingIcon,
                    contentDescription = null,
                )
            },
            errorText = errorText,
            singleLine = true,
            borderColors = borderColors,
            colors = colors
        )

        // The menu background reuses the field's focused container colour.
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = {
                expanded.value = false
            },
            modifier = Modifier
                .background(color = colors.focusedContainerColor)
        ) {
            items.forEach {
                // The item is reported before the menu is closed.
                DropdownMenuItem(
                    text = { Text(text = onItemFormat(it)) },
                    onClick = {
                        onValueChangedEvent(it)
                        expanded.value = false
                    }
                )
            }
        }
    }
}
