// Stand-in for the date-time wheel picker library (dev.jaltezo.datetimewheelpicker), which no
// registry serves: only the members this project calls, written from its callers. A wheel is a
// snapping LazyColumn; the row nearest the middle is the picked one.
package dev.jaltezo.datetimewheelpicker.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/** How the band behind the picked row is drawn. */
interface SelectorProperties {
    val enabled: Boolean
    val shape: Shape
    val color: Color
    val border: BorderStroke?
}

object WheelPickerDefaults {
    @Composable
    fun selectorProperties(
        enabled: Boolean = true,
        shape: Shape = RoundedCornerShape(16.dp),
        color: Color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f),
        border: BorderStroke? = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ): SelectorProperties = object : SelectorProperties {
        override val enabled = enabled
        override val shape = shape
        override val color = color
        override val border = border
    }
}

/** The index of the row whose middle is nearest the middle of the wheel. */
internal fun LazyListState.centerIndex(): Int {
    val info = layoutInfo
    val center = (info.viewportStartOffset + info.viewportEndOffset) / 2
    return info.visibleItemsInfo.minByOrNull { abs(it.offset + it.size / 2 - center) }?.index
        ?: firstVisibleItemIndex
}

/**
 * A wheel of count rows, rowCount of them visible. When a scroll ends, onScrollFinished gets the
 * picked index; an index it returns is scrolled to (null leaves the wheel where it stopped).
 */
@Composable
fun WheelPicker(
    modifier: Modifier = Modifier,
    startIndex: Int = 0,
    count: Int,
    rowCount: Int = 3,
    size: DpSize = DpSize(128.dp, 128.dp),
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onScrollFinished: (snappedIndex: Int) -> Int? = { null },
    content: @Composable (index: Int) -> Unit,
) {
    val state = rememberLazyListState(startIndex.coerceIn(0, (count - 1).coerceAtLeast(0)))
    val rowHeight = size.height / rowCount
    // The first settled state is the start position, which is no pick of the user's.
    val scrolled = remember { mutableStateOf(false) }
    LaunchedEffect(state.isScrollInProgress, count) {
        if (state.isScrollInProgress) {
            scrolled.value = true
        } else if (scrolled.value && count > 0) {
            val index = state.centerIndex().coerceIn(0, count - 1)
            onScrollFinished(index)?.let { if (it in 0 until count && it != index) state.animateScrollToItem(it) }
        }
    }
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        if (selectorProperties.enabled) {
            Surface(
                modifier = Modifier.size(size.width, rowHeight),
                shape = selectorProperties.shape,
                color = selectorProperties.color,
                border = selectorProperties.border
            ) {}
        }
        LazyColumn(
            modifier = Modifier.size(size),
            state = state,
            contentPadding = PaddingValues(vertical = rowHeight * (rowCount / 2)),
            flingBehavior = rememberSnapFlingBehavior(state),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items(count) { index ->
                Box(modifier = Modifier.height(rowHeight), contentAlignment = Alignment.Center) {
                    content(index)
                }
            }
        }
    }
}

/**
 * A wheel of texts. The project calls it with rowCount or visibleItemsCount, and style or
 * textStyle, for the same things.
 */
@Composable
fun WheelTextPicker(
    modifier: Modifier = Modifier,
    startIndex: Int = 0,
    size: DpSize = DpSize(128.dp, 128.dp),
    texts: List<String>,
    rowCount: Int = 3,
    visibleItemsCount: Int = rowCount,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    textStyle: TextStyle = style,
    color: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onScrollFinished: (snappedIndex: Int) -> Int? = { null },
) {
    WheelPicker(
        modifier = modifier,
        startIndex = startIndex,
        count = texts.size,
        rowCount = visibleItemsCount,
        size = size,
        selectorProperties = selectorProperties,
        onScrollFinished = onScrollFinished,
    ) { index ->
        Text(text = texts[index], style = textStyle, color = color, maxLines = 1)
    }
}
