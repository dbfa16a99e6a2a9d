/*
 * Builds a two-wheel number picker in Compose: a head wheel and a tail wheel separated by a
 * character, together showing a value such as 72.4 or, with a ':' separator, 08:30. Each wheel is
 * a LazyColumn over a range of numbers listed twice, so a wheel can be parked in whichever copy
 * leaves room to scroll both ways. WheelPicker snaps flings to an item, fades and tilts rows by
 * their distance from the middle row, and reports the snapped index when scrolling stops.
 * CustomValueWheelPicker turns that index back into a number and stores it in its head or tail
 * state. It then reports a Pair or a Float once neither wheel is moving, and the new state
 * recomputes directIndex, which scrolls the wheel to the matching item.
 */
package ru.dravitix.sisdn.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Seeds the wheels from value (head, tail) or floatValue. The pair is read only once, while
 * floatValue also re-syncs both wheels whenever it changes. onValueChange fires in both modes;
 * onFloatValueChange fires only when floatValue is non-null.
 */
@Composable
fun CustomValueWheelPicker(
    modifier: Modifier = Modifier,
    value: Pair<Int, Int>? = null,
    floatValue: Float? = null,
    onValueChange: ((Pair<Int, Int>) -> Unit)? = null,
    onFloatValueChange: ((Float) -> Unit)? = null,
    separator: Char = '.',
    displayType: CustomValueWheelPickerDisplayType = CustomValueWheelPickerDisplayType.HUNDREDS
) {
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        val textStyle = MaterialTheme.typography.titleMedium.copy(
            fontWeight = FontWeight.W600,
            fontSize = 64.sp
        )
        // Each list holds 0 up to the range end minus one, twice; TIME gives 48 labels, "00".."23"
        // and then "00".."23" again. remember has no key, so a later displayType change keeps the
        // first lists.
        val headStrings = remember {
            when (displayType) {
                CustomValueWheelPickerDisplayType.HUNDREDS -> getWheelStringList(0..100, leadingZero = true)
                CustomValueWheelPickerDisplayType.TENS -> getWheelStringList(0..100)
                CustomValueWheelPickerDisplayType.TIME -> getWheelStringList(0..24, leadingZero = true)
                CustomValueWheelPickerDisplayType.WEIGHT -> getWheelStringList(0..151, leadingZero = true)
            }
        }
        // TENS and WEIGHT tails are a single unpadded digit 0..9, HUNDREDS tails run "00".."99"
        // and TIME tails "00".."59".
        val tailStrings = remember {
            when (displayType) {
                CustomValueWheelPickerDisplayType.HUNDREDS -> getWheelStringList(0..100, leadingZero = true)
                CustomValueWheelPickerDisplayType.TENS, CustomValueWheelPickerDisplayType.WEIGHT -> getWheelStringList(0..10)
                CustomValueWheelPickerDisplayType.TIME -> getWheelStringList(0..60, leadingZero = true)
            }
        }
        // Holds the selected head number itself, not a list position; the position comes from
        // valueToWheelPickerIndex when directIndex is computed.
        val headerIndex = remember { mutableIntStateOf(value?.first ?: floatValue?.toInt() ?: 0) }
        // The tail is the fractional part scaled to the tail's digits: 12.5 with HUNDREDS gives
        // (0.5 * 100) = 50, and 72.4 with WEIGHT gives about 4.0, rounded to 4.
        val tailIndex = remember { mutableIntStateOf(value?.second ?: run {
            floatValue?.let { value -> ((value - value.toInt()) *
                    if (displayType == CustomValueWheelPickerDisplayType.TENS
                        || displayType == CustomValueWheelPickerDisplayType.WEIGHT) {
                        10
                    } else {
                        100
                    }).roundToInt()
            } ?: 0
        })}
        val headerPickerState = rememberLazyListState()
        val tailPickerState = rememberLazyListState()

        // A null floatValue leaves both states as they are. Otherwise the split uses the same math
        // as the initial values, so the wheels follow an outside change.
        LaunchedEffect(floatValue) {
            val value = floatValue ?: return@LaunchedEffect
            val multiplier = if (displayType == CustomValueWheelPickerDisplayType.TENS || displayType == CustomValueWheelPickerDisplayType.WEIGHT) 10 else 100
            headerIndex.intValue = value.toInt()
            tailIndex.intValue = ((value - value.toInt()) * multiplier).roundToInt()
        }

        WheelTextPicker(
            lazyListState = headerPickerState,
            size = DpSize(120.dp, 240.dp),
            texts = headStrings,
            rowCount = 3,
            style = textStyle,
            color = LocalContentColor.current,
            selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
            onScrollFinished = { snappedIndex ->
                if (snappedIndex >= 0) {
                    // Maps the snapped position back to a number through its label; the "05" in
                    // either copy becomes 5.
                    headerIndex.intValue = headStrings[snappedIndex].toInt()
                    // Reports only when both wheels are at rest, so settling one wheel while the
                    // other still moves emits nothing partial.
                    if (!(headerPickerState.isScrollInProgress
                                || tailPickerState.isScrollInProgress)) {
                        onValueChange?.invoke(headerIndex.intValue to tailIndex.intValue)
                        // TENS and WEIGHT tails are always 0..9, so they are divided by 10; all
                        // others by 100. Head 12 and tail 5 with HUNDREDS give 12.05, and TIME 8
                        // and 30 give 8.3.
                        if (floatValue != null) onFloatValueChange?.let { it.invoke(headerIndex.intValue +
                                tailIndex.intValue / when {
                                    tailIndex.intValue in 0 until 10 && (displayType == CustomValueWheelPickerDisplayType.TENS
                                            || displayType == CustomValueWheelPickerDisplayType.WEIGHT) -> 10.toFloat()
                                    else -> 100.toFloat()
                                } ) }
                    }
                }

                return@WheelTextPicker null
            },
            directIndex = valueToWheelPickerIndex(headerIndex.intValue, headStrings)
        )
        // Drops the separator just past the first row, which is 240 dp / 3 = 80 dp tall, so it
        // sits level with the middle row.
        Text(text = separator.toString(), modifier = Modifier.padding(top = 81.dp), style = textStyle)
        // Runs the same flow as the head wheel, but writes tailIndex and reads tailStrings.
        WheelTextPicker(
            lazyListState = tailPickerState,
            size = DpSize(90.dp, 240.dp),
            texts = tailStrings,
            rowCount = 3,
            style = textStyle,
            color = LocalContentColor.current,
            selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
            onScrollFinished = { snappedIndex ->
                if (snappedIndex >= 0) {
                    tailIndex.intValue = tailStrings[snappedIndex].toInt()
                    if (!(headerPickerState.isScrollInProgress
                                || tailPickerState.isScrollInProgress)) {
                        onValueChange?.invoke(headerIndex.intValue to tailIndex.intValue)
                        if (floatValue != null) onFloatValueChange?.let { it.invoke(headerIndex.intValue +
                                tailIndex.intValue / when {
                                    tailIndex.intValue in 0 until 10 && (displayType == CustomValueWheelPickerDisplayType.TENS
                                            || displayType == CustomValueWheelPickerDisplayType.WEIGHT) -> 10.toFloat()
                                    else -> 100.toFloat()
                                } ) }
                    }
                }

                return@WheelTextPicker null
            },
            directIndex = valueToWheelPickerIndex(tailIndex.intValue, tailStrings)
        )
    }
}

// Larger values are looked up from the front, smaller ones from the back; falls back to the middle.
private fun valueToWheelPickerIndex(value: Int, stringList: List<String>): Int {
    // -1 marks "not found" until a matching label turns up.
    var index = -1
    // For a 200-label list the threshold is 50. Value 60 is found at index 60 in the first copy,
    // and value 10 is found at 110 in the second, so a wheel always has labels on both sides of
    // the selected one.
    if (value >= stringList.size / 4) {
        for ((i, it) in stringList.withIndex()) {
            if (value == it.toInt()) {
                index = i
                break
            }
        }
    } else {
        val iterator = stringList.listIterator(stringList.size)
        while (iterator.hasPrevious()) {
            if (value == iterator.previous().toInt()) {
                // After previous() the cursor sits just before the element returned, so
                // nextIndex() is that element's index.
                index = iterator.nextIndex()
                break
            }
        }
    }
    // With no match, the wheel goes to the first label of the second copy, because size / 2 is
    // where that copy starts.
    return if (index == -1) stringList.size / 2 else index
}

// Lists the range's values twice in a row, single digits optionally prefixed with "0".
private fun getWheelStringList(range: IntRange, leadingZero: Boolean = false): List<String> = (0..(2 * (range.endInclusive - range.first) - 1)).map {
    // The span is the range end minus its start, and labels count from 0 whatever the start is.
    // Positions at or past the span wrap back by one span: for 0..24, position 30 shows 6.
    var text = (if (it >= (range.endInclusive - range.first)) (it - (range.endInclusive - range.first)) else it).toString()
    // Pads positions 0..9 and their counterparts in the second copy. For 0..24 those are 24..33,
    // so position 33 shows "09".
    if (leadingZero && (it in 0..9 || it in (range.endInclusive - range.first)..(range.endInclusive - range.first + 9))) {
        text = "0$text"
    }
    text
}

/**
 * Renders each index as one line of centered text from texts and hands everything else to
 * WheelPicker unchanged. onScrollFinished may return a position to scroll to; null leaves the
 * wheel where it stopped.
 */
@Composable
fun WheelTextPicker(
    modifier: Modifier = Modifier,
    lazyListState: LazyListState,
    size: DpSize = DpSize(128.dp, 128.dp),
    texts: List<String>,
    rowCount: Int,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    color: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onScrollFinished: (snappedIndex: Int) -> Int? = { null },
    directIndex: Int
) = WheelPicker(
    modifier = modifier,
    lazyListIndexState = lazyListState,
    count = texts.size,
    rowCount = rowCount,
    size = size,
    selectorProperties = selectorProperties,
    directIndex = directIndex,
    onScrollFinished = onScrollFinished
) { index ->
    Text(
        text = texts[index],
        color = color,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = style
    )
}

/**
 * Shows count rows in a list rowCount rows tall, with the selected item in the middle row.
 */
@Composable
fun WheelPicker(
    modifier: Modifier = Modifier,
    lazyListIndexState: LazyListState,
    count: Int,
    rowCount: Int,
    size: DpSize = DpSize(128.dp, 128.dp),
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    directIndex: Int,
    onScrollFinished: (Int) -> Int? = { null },
    content: @Composable LazyItemScope.(index: Int) -> Unit
) {
    // Makes flings settle with an item aligned to the list start, which the content padding puts
    // in the middle row.
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = lazyListIndexState)
    // Read during composition so that each change restarts the keyed effect below.
    val isScrollInProgress = lazyListIndexState.isScrollInProgress

    // Reruns only when directIndex changes, so recomputing an equal index does not scroll again.
    LaunchedEffect(directIndex) {
        lazyListIndexState.scrollToItem(directIndex)
    }

    // Also runs on first composition and when count changes, not only at the end of a drag.
    LaunchedEffect(isScrollInProgress, count) {
        if (!isScrollInProgress) {
            val snappedItemIndex = calculateSnappedItemIndex(lazyListIndexState)
            onScrollFinished(snappedItemIndex)?.let { lazyListIndexState.scrollToItem(it) }
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Draws the selector band behind the list, one row tall and centered; both wheels of
        // CustomValueWheelPicker pass enabled = false.
        if (selectorProperties.enabled().value) Surface(
            modifier = Modifier.size(
                width = size.width,
                height = size.height / rowCount
            ),
            shape = selectorProperties.shape().value,
            color = selectorProperties.color().value,
            border = selectorProperties.border().value
        ) {}

        // The vertical padding is row height times (rowCount - 1) / 2 in integer math. With 3 rows
        // of 80 dp that is 80 dp at each end, so the first and last items can still reach the
        // middle row.
        LazyColumn(
            modifier = Modifier
                .height(size.height)
                .width(size.width),
            state = lazyListIndexState,
            contentPadding = PaddingValues(
                vertical = (size.height / rowCount) * ((rowCount - 1) / 2)),
            flingBehavior = flingBehavior
        ) {
            items(
                count = count
            ) { index ->
                val (alpha, rotationX) = calculateAnimatedAlphaAndRotationX(
                    lazyListState = lazyListIndexState,
                    index = index,
                    rowCount = rowCount
                )

                Box(
                    modifier = Modifier
                        .height(size.height / rowCount)
                        .width(size.width)
                        .alpha(alpha)
                        .graphicsLayer { this.rotationX = rotationX },
                    contentAlignment = Alignment.Center
                ) {
                    content(index)
                }
            }
        }
    }
}

/**
 * Because of the content padding, the first visible item is the one in the middle row. It moves on
 * to the next item once it has scrolled up by more than half its height, unless it is already the
 * last item.
 */
private fun calculateSnappedItemIndex(lazyListState: LazyListState) =
    with(lazyListState) {
        val firstVisibleItemIndex = firstVisibleItemIndex
        val firstVisibleItemOffset = firstVisibleItemScrollOffset
        // Holds the last index, not the count; it stops the step past the end.
        val totalItemsCount = layoutInfo.totalItemsCount - 1

        // With nothing laid out yet, the first visible index is returned unchanged. Example: an
        // item 210 px tall at offset 120 gives 105 < 120, so the next item is chosen.
        firstVisibleItemIndex + if (
                            (layoutInfo.visibleItemsInfo.firstOrNull()?.size
                                ?: return@with firstVisibleItemIndex) / 2 < firstVisibleItemOffset &&
                        firstVisibleItemIndex < totalItemsCount)
            1
        else 0
    }


/**
 * Returns an alpha and an x rotation in degrees for one row, from its distance to the middle row.
 */
@Composable
private fun calculateAnimatedAlphaAndRotationX(
    lazyListState: LazyListState,
    index: Int,
    rowCount: Int
): Pair<Float, Float> {
    val layoutInfo = remember { derivedStateOf { lazyListState.layoutInfo } }.value
    val itemHeight = layoutInfo.viewportSize.height.toFloat() / rowCount
    val firstVisibleItemIndex = remember { derivedStateOf { lazyListState.firstVisibleItemIndex } }.value
    val firstVisibleItemOffset =
        remember { derivedStateOf { lazyListState.firstVisibleItemScrollOffset } }.value

    val itemHeightInt = itemHeight.toInt()
    // Distance in pixels between this item's top and the middle row: positive below it, negative
    // above.
    val itemRawOffset = (index - firstVisibleItemIndex) * itemHeightInt - firstVisibleItemOffset
    val itemRawOffsetAbs = abs(itemRawOffset)


    // Alpha falls linearly from 1.2 at the middle row to 0.2 one row away and stays 0.2 beyond
    // that. Half a row away gives 0.7.
    val alpha = when {
        itemRawOffsetAbs in 0..itemHeightInt -> {
            1.2f - itemRawOffsetAbs / itemHeight
        }
        else -> 0.2f
    }

    // Tilts by 20 degrees per row of distance; one row below the middle gives -20.
    val rotationX = -20 * (itemRawOffset / itemHeight)

    // Before the viewport is measured, itemHeight is 0. An item at offset 0 then gives 0 / 0 =
    // NaN, which falls back to no rotation.
    return alpha to if (rotationX.isNaN()) 0f else rotationX
}

/**
 * Defaults of the wheels above: the selector band is a 20% tint of the theme primary with a 1 dp
 * primary border (the same values as selectorProperties in KeyBoard.kt).
 */
object WheelPickerDefaults {
    /**
     * Being composable lets the color and border defaults read MaterialTheme wherever they are
     * called.
     */
    @Composable
    fun selectorProperties(
        enabled: Boolean = true,
        shape: Shape = RoundedCornerShape(16.dp),
        color: Color = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
        border: BorderStroke? = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
    ): SelectorProperties = DefaultSelectorProperties(enabled, shape, color, border)
}
