/*
 * Lays out a collection in a Compose Column, passing each element to a caller-supplied slot and
 * putting either a custom separator or a fixed-height gap between neighbours. Top and bottom
 * spacers frame the list. The alias parameters are merged into the primary ones before layout, and
 * a set alias overrides its primary.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun <T> ColumnList(
    items: Collection<T>? = null,
    modifier: Modifier = Modifier,
    separator: (@Composable ColumnScope.() -> Unit)? = null,
    separatorSpace: Dp = 0.dp,
    spaceTop: Dp = 0.dp,
    spaceBottom: Dp = 0.dp,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    // Names the screens use: data for items, divider for separator, spacedBy/spacing/
    // verticalSpacing for separatorSpace, topPadding/bottomPadding for spaceTop/spaceBottom.
    // placeholderContent is shown in place of the items when there are none.
    data: Collection<T>? = null,
    divider: (@Composable ColumnScope.() -> Unit)? = null,
    spacedBy: Dp? = null,
    spacing: Dp? = null,
    verticalSpacing: Dp? = null,
    topPadding: Dp? = null,
    bottomPadding: Dp? = null,
    placeholderContent: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.(T) -> Unit
) {
    // items wins over data; if both are null an empty list is used, so the placeholder shows.
    val items = items ?: data ?: listOf()
    val separator = separator ?: divider
    // The first non-null alias wins: spacedBy=null and spacing=8.dp give 8.dp even when
    // separatorSpace is 4.dp.
    val separatorSpace = spacedBy ?: spacing ?: verticalSpacing ?: separatorSpace
    val spaceTop = topPadding ?: spaceTop
    val spaceBottom = bottomPadding ?: spaceBottom
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment
    ) {
        Spacer(Modifier.height(spaceTop))
        if (items.isEmpty()) placeholderContent?.invoke(this)
        items.forEachIndexed { index, item ->
            content(item)
            // Separators go only between items, so three items yield two; a given separator
            // replaces the gap entirely.
            if (index != items.size - 1)
                if (separator == null) {
                    Spacer(Modifier.height(separatorSpace))
                } else separator()
        }
        // Both framing spacers are emitted even when the list is empty.
        Spacer(Modifier.height(spaceBottom))
    }
}
