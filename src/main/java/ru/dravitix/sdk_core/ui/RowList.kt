/*
 * Lays out a collection in a horizontal Compose Row. Each item is drawn through a content lambda,
 * with a separator or a fixed gap between neighbours. Fixed spacers pad both ends of the row.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun <T> RowList(
    items: Collection<T>? = null,
    modifier: Modifier = Modifier,
    separator: @Composable (RowScope.() -> Unit)? = null,
    separatorSpace: Dp = 0.dp,
    spaceStart: Dp = 0.dp,
    spaceEnd: Dp = 0.dp,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    // Names the screens use: list for items, padding for modifier, horizontalSpacing for
    // separatorSpace, rowContent for content.
    list: Collection<T>? = null,
    padding: Modifier? = null,
    horizontalSpacing: Dp? = null,
    rowContent: (@Composable RowScope.(T) -> Unit)? = null,
    content: (@Composable RowScope.(T) -> Unit)? = null
) {
    // When both names of a pair are set, items wins over list and content over rowContent, but
    // horizontalSpacing beats separatorSpace and padding beats modifier. With no items the row
    // holds only the two end spacers.
    val items = items ?: list ?: listOf()
    val separatorSpace = horizontalSpacing ?: separatorSpace
    val content = content ?: rowContent ?: {}
    Row(
        modifier = padding ?: modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment
    ) {
        // The end spacers are children of the Row, so horizontalArrangement such as spacedBy also
        // adds gaps beside them.
        Spacer(Modifier.width(spaceStart))
        items.forEachIndexed { index, item ->
            content(item)

            // Separators go only between items: with three items, indices 0 and 1 get one and
            // index 2 gets none, giving two. A custom separator replaces the gap, so
            // separatorSpace is ignored whenever separator is set.
            if (index != items.size - 1) {
                if (separator != null) {
                    separator.invoke(this)
                } else {
                    Spacer(Modifier.width(separatorSpace))
                }
            }
        }
        Spacer(Modifier.width(spaceEnd))
    }
}
