/*
 * Reusable Compose widgets: a PIN keypad, a picker top bar, a collapsible date-and-time picker, a
 * two-wheel number picker, SMS-code cells and a measurement-transfer tip. None of them stores the
 * user's input; each reports clicks, snapped values or typed text through callbacks, and the
 * caller passes the new value back in. The number picker has a chain of helpers.
 * CustomValueWheelPicker builds its labels with getWheelStringList and finds start rows with
 * valueToWheelPickerIndex. It renders through WheelTextPicker and WheelPicker, a snapping
 * LazyColumn that reports the row in its middle once scrolling stops.
 */
package ru.dravitix.sisdn.ui.components

import android.text.format.DateUtils
import androidx.annotation.DrawableRes
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.ripple
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.Start
import androidx.compose.ui.Alignment.Companion.Top
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.jaltezo.datetimewheelpicker.WheelTimePicker
import dev.jaltezo.datetimewheelpicker.core.WheelPickerDefaults
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ok
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.BaseOutlinedButton
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondary
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.utils.buildAnnotatedStringWithIcon
import kotlin.math.roundToInt
import kotlin.math.truncate
import kotlin.time.Clock
import kotlin.time.ExperimentalTime

/**
 * The PIN keypad's keys and colours.
 */
object KeyBoard {
    /**
     * [value] is what a digit key types; the two action keys type nothing.
     */
    enum class Key(val value: String) {
        One("1"), Two("2"), Three("3"),
        Four("4"), Five("5"), Six("6"),
        Seven("7"), Eight("8"), Nine("9"),
        Zero("0"),
        /**
         * Remove comes from the back-arrow icon and Forget from the text cell in the last row;
         * neither is drawn through the shared Key button, so their empty values are never shown.
         */
        Remove(""),
        Forget(""),
    }

    /**
     * Only the digit buttons read these colours; the Forget text and the back icon use fixed text
     * colours.
     */
    data class Colors(
        val keyBorderColor: Color = colorSecondary,
    )
}

/**
 * Each press goes to onEntered as a Key. The view keeps no entered digits, so the caller must
 * append, trim and check the PIN itself.
 */
@Composable
fun KeyBoardView(
    modifier: Modifier = Modifier,
    colors: KeyBoard.Colors = KeyBoard.Colors(),
    onEntered: (KeyBoard.Key) -> Unit
) {

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Start,
    ) {
        // 64dp sets the side of every digit button and the height of the last row's text cell,
        // whose width is one and a half times this, 96dp.
        val size = 64.dp

        // Each key takes an equal weighted share of its row and centres a fixed 64dp button in it,
        // so buttons keep their size and only the gaps between them change with the row width.
        @Composable
        fun RowScope.Key(key: KeyBoard.Key) {
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                BaseOutlinedButton(
                    onClick = {
                        onEntered(key)
                    },
                    modifier = Modifier.size(size),
                    border = BorderStroke(1.dp, colors.keyBorderColor),
                    text = key.value,
                    style = TextStyle(
                        color = colorPrimaryText,
                        fontSize = 30.sp,
                    )
                )
            }
        }

        // Caps the keypad at 300dp and centres it. At full width each weighted cell is 100dp,
        // which leaves 18dp on either side of a 64dp button.
        Column(
            modifier = Modifier
                .widthIn(0.dp, 300.dp)
                .align(CenterHorizontally),
            horizontalAlignment = Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Top,
            ) {
                Key(KeyBoard.Key.One)
                Key(KeyBoard.Key.Two)
                Key(KeyBoard.Key.Three)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Top,
            ) {
                Key(KeyBoard.Key.Four)
                Key(KeyBoard.Key.Five)
                Key(KeyBoard.Key.Six)

            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Top,
            ) {
                Key(KeyBoard.Key.Seven)
                Key(KeyBoard.Key.Eight)
                Key(KeyBoard.Key.Nine)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Top,
            ) {
                val cornerSize = 12.dp
                // This cell has a fixed 96dp width, while Zero and the back icon are weighted. At
                // 300dp they split the remaining 204dp, 102dp each, so their centres sit slightly
                // right of the columns above, which are 100dp each.
                Box(
                    modifier = Modifier
                        .width(size / 2 + size)
                        .height(size)
                        .background(Color.Transparent, RoundedCornerShape(cornerSize))
                        .clip(RoundedCornerShape(cornerSize))
                        .debouncedClickable {
                            onEntered(KeyBoard.Key.Forget)
                        }, contentAlignment = Alignment.Center
                ) {
                    // The fixed 14sp line height keeps the two 13sp lines inside the 64dp cell.
                    Text(
                        text = "Не помню\nПИН",
                        color = colorSecondaryText,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp
                    )
                }
                Key(KeyBoard.Key.Zero)
                Box(
                    modifier = Modifier
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // The clip before clickable keeps the ripple to a rounded 64dp square. The
                    // padding after clickable shrinks the drawn icon to 32dp while the whole 64dp
                    // stays tappable.
                    Icon(
                        painter = painterResource(R.drawable.ic_key_back),
                        contentDescription = null,
                        tint = colorPrimaryText,
                        modifier = Modifier
                            .size(size)
                            .clip(RoundedCornerShape(cornerSize))
                            .clickable {
                                onEntered(KeyBoard.Key.Remove)
                            }
                            .padding(16.dp)
                    )
                }
            }
        }
    }
}

/**
 * Back arrow on the left calls onClose; the label and the optional smaller title are centred
 * beside it.
 */
@Composable
fun ListSearchPickerTopBar(label: String, title: String?, onClose: () -> Unit) {
    Row(
        Modifier
            .background(colorWhite, RectangleShape)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The unbounded 16dp ripple spreads past the 24dp icon. The interaction source is
        // remembered so it survives recomposition.
        Image(
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .debouncedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 16.dp),
                    onClick = { onClose() }
                )
        )
        // In a Row, fillMaxWidth takes only the width left after the arrow, so the texts are
        // centred in that remaining space, not across the whole bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp)),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = label,
                modifier = Modifier
                    .fillMaxWidth(),
                fontSize = 16.sp,
                color = colorPrimaryText,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )
            // With a null title only the label is shown.
            title?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .fillMaxWidth(),
                    fontSize = 12.sp,
                    color = colorSecondaryText,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
            }
        }
    }
}

/**
 * A chip shows the current value and toggles a panel with a time wheel and a wheel of the last
 * seven days. Each snap on either wheel combines the new part with the other wheel's last value
 * and reports the result through onDateTimeChange.
 */
@OptIn(ExperimentalTime::class)
@Composable
private fun CollapsableDateTimePicker(
    modifier: Modifier = Modifier,
    dateTime: LocalDateTime,
    onDateTimeChange: (LocalDateTime) -> Unit,
    initiallyExpanded: Boolean = false,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize()
    ) {
        // remember has no key, so initiallyExpanded and dateTime only seed the state. A different
        // dateTime passed in later does not reset what is shown.
        var isExpanded by remember { mutableStateOf(initiallyExpanded) }
        var selectedDateTime by remember { mutableStateOf(dateTime) }
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.meal_screen_date_time_title),
                modifier = Modifier.weight(1f),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )
            // The chip label is LocalDateTime's ISO-style toString. The border turns primary while
            // the panel is open.
            InputChip(
                selected = isExpanded,
                onClick = { isExpanded = !isExpanded },
                label = { Text(text = selectedDateTime.toString()) },
                shape = RoundedCornerShape(12.dp),
                colors = InputChipDefaults.inputChipColors().copy(selectedContainerColor = colorWhite),
                border = BorderStroke(1.dp, if (isExpanded) colorPrimary else colorSecondary),
            )
        }
        // Time and date are kept apart so each wheel can change its own half while the other keeps
        // its last snapped value.
        var selectedTime by remember { mutableStateOf(selectedDateTime.time) }
        var selectedDate by remember { mutableStateOf(selectedDateTime.date) }
        // Read on every recomposition. The effect below is keyed on it, so the day list is rebuilt
        // only when the date changes.
        val today = Clock.System.now().toLocalDateTime().date
        var days by remember { mutableStateOf(emptyList<Pair<LocalDate, String>>()) }
        val context = LocalContext.current
        LaunchedEffect(today) {
            // Index 0 is today and index 6 is six days before. Each label is the day's start in
            // the system time zone, formatted with DateUtils' date-only flag in the device's
            // locale.
            days = (0..6).map { daysAgo ->
                val day = today.minus(daysAgo, DateTimeUnit.DAY)
                val millis = day.atStartOfDayIn(TimeZone.currentSystemDefault()).toEpochMilliseconds()
                day to DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE)
            }
        }
        if (isExpanded) {
            // The effect runs after the first composition, so the list starts empty. Leaving the
            // column here skips the wheels until the list is filled, so they are never built from
            // zero texts.
            if (days.isEmpty()) return@Column
            Box(
                modifier = Modifier
                    .padding(12.dp)
                    .align(CenterHorizontally),
                contentAlignment = Alignment.Center
            ) {
                val textStyle = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )
                Row {
                    // The selector is white with a zero-width transparent border, so it stays
                    // almost invisible; the Spacer frame below marks the chosen row instead.
                    WheelTimePicker(
                        startTime = selectedTime,
                        minTime = LocalTime(0, 0, 0),
                        maxTime = LocalTime(23, 59, 59),
                        textStyle = textStyle,
                        selectorProperties = WheelPickerDefaults.selectorProperties(
                            color = colorWhite,
                            border = BorderStroke(0.dp, Color(0))
                        ),
                        onSnappedTime = { snappedTime ->
                            selectedTime = snappedTime
                            selectedDateTime = LocalDateTime(selectedDate, snappedTime)
                            onDateTimeChange(selectedDateTime)
                        }
                    )
                    // The fully qualified name picks the library's text wheel, not this file's
                    // private WheelTextPicker, which also needs a LazyListState.
                    dev.jaltezo.datetimewheelpicker.core.WheelTextPicker(
                        startIndex = days.indexOfFirst { it.first == selectedDate },
                        size = DpSize(128.dp, 128.dp),
                        texts = days.map { it.second },
                        rowCount = 3,
                        style = textStyle,
                        color = LocalContentColor.current,
                        selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
                        onScrollFinished = { snappedIndex ->
                            selectedDate = days[snappedIndex].first
                            selectedDateTime = LocalDateTime(selectedDate, selectedTime)
                            onDateTimeChange(selectedDateTime)
                            null
                        }
                    )
                }
                // Frame drawn over the selected row of both wheels
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .height(32.dp)
                        .border(1.dp, colorPrimary, RoundedCornerShape(7.dp))
                )
            }
        }
    }
}

/**
 * Shows a number as two wheels, an integer and a fractional part, split by separator. The starting
 * value comes from value as a pair or from floatValue. onValueChange gets the pair, and
 * onFloatValueChange gets a Float, but only when floatValue was given. displayType chooses the
 * wheel ranges and the fraction's scale.
 */
@Composable
fun CustomValueWheelPicker(
    modifier: Modifier,
    value: Pair<Int, Int>? = null,
    floatValue: Float? = null,
    onValueChange: ((Pair<Int, Int>) -> Unit)? = null,
    onFloatValueChange: ((Float) -> Unit)? = null,
    separator: Char = '.',
    displayType: CustomValueWheelPickerDisplayType = CustomValueWheelPickerDisplayType.HUNDREDS,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
    ) {
        val textStyle = MaterialTheme.typography.titleMedium.copy(
            fontSize = 64.sp,
            fontWeight = FontWeight.W600
        )
        // Computed once, so a later change of displayType does not rebuild the labels. For
        // example, HUNDREDS yields "00" through "99" twice, 200 entries, and WEIGHT yields 0
        // through 150 twice, 302 entries.
        val integerItems = remember {
            when (displayType) {
                CustomValueWheelPickerDisplayType.HUNDREDS -> getWheelStringList(0..100, true)
                CustomValueWheelPickerDisplayType.TENS -> getWheelStringList(0..100, false)
                CustomValueWheelPickerDisplayType.WEIGHT -> getWheelStringList(0..151, true)
                else -> getWheelStringList(0..24, true)
            }
        }
        // The fraction has a scale of 10 for TENS and WEIGHT (labels 0 to 9) and 100 for HUNDREDS
        // (00 to 99). Any other type gets 00 to 59.
        val fractionalItems = remember {
            when (displayType) {
                CustomValueWheelPickerDisplayType.HUNDREDS -> getWheelStringList(0..100, true)
                CustomValueWheelPickerDisplayType.TENS,
                CustomValueWheelPickerDisplayType.WEIGHT -> getWheelStringList(0..10, false)
                else -> getWheelStringList(0..60, true)
            }
        }
        // A pair wins over floatValue; with neither the integer starts at 0.
        val integerPart = remember {
            mutableIntStateOf(value?.first ?: floatValue?.let { truncate(it).toInt() } ?: 0)
        }
        val fractionalPart = remember {
            val divider = if (displayType != CustomValueWheelPickerDisplayType.TENS &&
                displayType != CustomValueWheelPickerDisplayType.WEIGHT
            ) 100 else 10
            // Rounding can reach the divider, so the carry goes into the integer part. For
            // example, 2.996 with divider 100 rounds to fraction 100, giving integer 3 and
            // fraction 0.
            val fraction = floatValue?.let { ((it - it.toInt()) * divider).roundToInt() } ?: 0
            // Only a float start needs the carry; a pair's parts are taken as they are.
            if (value == null) integerPart.intValue += fraction / divider
            mutableIntStateOf(
                value?.second ?: (fraction % divider)
            )
        }
        // The wheels start at the current value, not at a position restored from an earlier visit
        // to the screen: the first report of a wheel's row would overwrite the value with it.
        val integerListState = remember { LazyListState(valueToWheelPickerIndex(integerPart.intValue, integerItems)) }
        val fractionalListState = remember { LazyListState(valueToWheelPickerIndex(fractionalPart.intValue, fractionalItems)) }

        // This re-syncs both parts whenever the caller passes a new floatValue, using the same
        // carry rule. The new parts change the startIndex given to each wheel, so WheelPicker's
        // own effect scrolls it there.
        LaunchedEffect(floatValue) {
            if (floatValue != null) {
                val divider = if (displayType != CustomValueWheelPickerDisplayType.TENS &&
                    displayType != CustomValueWheelPickerDisplayType.WEIGHT
                ) 100 else 10
                val fraction = ((floatValue - floatValue.toInt()) * divider).roundToInt()
                integerPart.intValue = truncate(floatValue).toInt() + fraction / divider
                fractionalPart.intValue = fraction % divider
            }
        }

        // Reports the value only once both wheels have stopped
        fun handleScrollFinish() {
            // One wheel can stop while the other still moves; reporting then would mix a new part
            // with a stale one.
            if (!integerListState.isScrollInProgress && !fractionalListState.isScrollInProgress) {
                onValueChange?.invoke(Pair(integerPart.intValue, fractionalPart.intValue))
                if (onFloatValueChange != null && floatValue != null) {
                    val fraction = fractionalPart.intValue
                    // TENS and WEIGHT fractions are tenths, so 72 and 5 give 72.5. Other types
                    // divide by 100, so 36 and 6 give 36.06 and 12 and 30 give 12.3.
                    val divider = if (fraction in 0 until 10 &&
                        (displayType == CustomValueWheelPickerDisplayType.TENS ||
                            displayType == CustomValueWheelPickerDisplayType.WEIGHT)
                    ) 10f else 100f
                    onFloatValueChange(integerPart.intValue + fraction / divider)
                }
            }
        }

        // 240dp high with three visible rows gives 80dp rows; the middle one is the selection.
        WheelTextPicker(
            lazyListState = integerListState,
            size = DpSize(120.dp, 240.dp),
            texts = integerItems,
            style = textStyle,
            color = LocalContentColor.current,
            selectorProperties = selectorProperties(enabled = false),
            onScrollFinished = { snappedIndex ->
                integerPart.intValue = integerItems[snappedIndex].toInt()
                handleScrollFinish()
                null
            },
            startIndex = valueToWheelPickerIndex(integerPart.intValue, integerItems),
        )
        // The 81dp top padding pushes the separator down about one 80dp row, level with the
        // wheels' middle rows.
        Text(
            text = separator.toString(),
            modifier = Modifier.padding(top = 81.dp),
            style = textStyle
        )
        WheelTextPicker(
            lazyListState = fractionalListState,
            size = DpSize(90.dp, 240.dp),
            texts = fractionalItems,
            style = textStyle,
            color = LocalContentColor.current,
            selectorProperties = selectorProperties(enabled = false),
            onScrollFinished = { snappedIndex ->
                fractionalPart.intValue = fractionalItems[snappedIndex].toInt()
                handleScrollFinish()
                null
            },
            startIndex = valueToWheelPickerIndex(fractionalPart.intValue, fractionalItems),
        )
    }
}

/**
 * Adapts a list of strings to WheelPicker: one row per string, drawn with the given style and
 * colour.
 */
@Composable
private fun WheelTextPicker(
    modifier: Modifier = Modifier,
    lazyListState: LazyListState,
    size: DpSize,
    texts: List<String>,
    style: TextStyle,
    color: Color,
    selectorProperties: DefaultSelectorProperties,
    onScrollFinished: (snappedIndex: Int) -> Int?,
    startIndex: Int,
) {
    WheelPicker(
        modifier = modifier,
        lazyListIndexState = lazyListState,
        count = texts.size,
        size = size,
        selectorProperties = selectorProperties,
        startIndex = startIndex,
        onScrollFinished = onScrollFinished,
    ) { index ->
        Text(
            text = texts[index],
            style = style,
            color = color
        )
    }
}

/**
 * A LazyColumn that snaps whole rows and shows three rows at once; the middle one is selected. It
 * scrolls to startIndex whenever that changes. Each time scrolling stops, it passes the middle
 * row's index to onScrollFinished. A non-null result from the callback is scrolled to as a
 * correction.
 */
@Composable
private fun WheelPicker(
    modifier: Modifier,
    lazyListIndexState: LazyListState,
    count: Int,
    size: DpSize,
    selectorProperties: DefaultSelectorProperties,
    startIndex: Int,
    onScrollFinished: (snappedIndex: Int) -> Int?,
    content: @Composable (index: Int) -> Unit,
) {
    val flingBehavior = rememberSnapFlingBehavior(lazyListIndexState)
    // Reading this in composition means each start or stop of scrolling recomposes and restarts
    // the keyed effect below.
    val isScrollInProgress = lazyListIndexState.isScrollInProgress

    LaunchedEffect(startIndex) {
        lazyListIndexState.scrollToItem(startIndex)
    }

    // This also fires once on first composition, so it reports the first visible row before any
    // user scroll; callers must create the list state at the right row.
    LaunchedEffect(isScrollInProgress, count) {
        if (!isScrollInProgress) {
            // With a one-row top padding, the first visible item sits in the middle row once
            // snapped, so its index is the selected one.
            onScrollFinished(lazyListIndexState.firstVisibleItemIndex)?.let {
                lazyListIndexState.scrollToItem(it)
            }
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The wheel always shows three rows; the middle one is selected
        if (selectorProperties.enabled().value) {
            // Covers exactly the middle third of the height, behind the rows.
            Surface(
                modifier = Modifier.size(size.width, size.height / 3),
                shape = selectorProperties.shape().value,
                color = selectorProperties.color().value,
                border = selectorProperties.border().value
            ) {}
        }
        // The one-row padding top and bottom lets even the first and last items reach the middle
        // row.
        LazyColumn(
            modifier = Modifier
                .height(size.height)
                .width(size.width),
            state = lazyListIndexState,
            contentPadding = PaddingValues(vertical = size.height / 3 * 1),
            flingBehavior = flingBehavior
        ) {
            items(count) { index ->
                Box(
                    modifier = Modifier
                        .height(size.height / 3)
                        .width(size.width),
                    contentAlignment = Alignment.Center
                ) {
                    content(index)
                }
            }
        }
    }
}

/**
 * Composable because the defaults read MaterialTheme. By default the selector is the primary
 * colour at 20% alpha with a 1dp primary border.
 */
@Composable
fun selectorProperties(
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(16.dp),
    color: Color = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
    border: BorderStroke? = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
): DefaultSelectorProperties = DefaultSelectorProperties(enabled, shape, color, border)

/**
 * Builds the wheel labels for [range]; the values are listed twice so the wheel can be scrolled in both
 * directions, optionally padding single digit values with a leading zero.
 */
private fun getWheelStringList(range: IntRange, withLeadingZero: Boolean): List<String> {
    // count is last minus first, so the range's last value is never listed, and the labels always
    // start at 0 whatever range.first is. For 0..100, count is 100 and indices run from 0 to 199.
    val count = range.last - range.first
    val lastIndex = count * 2 - 1
    return (0..lastIndex).map { index ->
        var text = if (index in count..lastIndex) (index - count).toString() else index.toString()
        // The first ten entries of each copy get a leading zero, so 0 to 9 become "00" to "09" in
        // both copies.
        if (withLeadingZero && (index in 0..9 || index in count..count + 9)) {
            text = "0$text"
        }
        text
    }.toList()
}

/**
 * Picks the copy that puts the row in the list's middle half, leaving room to scroll both ways.
 * For 200 items the threshold is 50: 30 maps to its second copy at 130, and 70 to its first at 70.
 */
private fun valueToWheelPickerIndex(value: Int, items: List<String>): Int {
    val index = if (value >= items.size / 4) {
        items.indexOfFirst { value == it.toInt() }
    } else {
        items.indexOfLast { value == it.toInt() }
    }
    // A value that is not in the list, such as 100 on a 00 to 99 wheel, lands on the start of the
    // second copy, which shows 0.
    return if (index == -1) items.size / 2 else index
}

/**
 * A square cell that takes an equal share of the row. A focused cell gets a white fill and a 1dp
 * primary border; others get the secondary fill and a transparent border. Text steps down in
 * 0.25sp steps until it fits.
 */
@Composable
private fun RowScope.SmsCodeCell(text: String, isFocused: Boolean, colors: SmsCode.SmsCodeColors) {
    Box(
        modifier = Modifier
            .weight(1f)
            .aspectRatio(1f)
            .border(
                if (isFocused) 1.dp else 0.dp,
                if (isFocused) colors.colorPrimary else Color.Transparent,
                RoundedCornerShape(12.dp)
            )
            .background(
                if (isFocused) Color.White else colors.colorSecondary,
                RoundedCornerShape(12.dp)
            )
    ) {
        BasicText(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(color = colors.colorText),
            autoSize = TextAutoSize.StepBased(stepSize = 0.25.sp)
        )
    }
}

/**
 * A number-keyboard text field drawn as one cell per typed character. The caller holds the code:
 * each edit goes to onCodeChanged, and only what comes back as code is shown. The field itself
 * does not cap the length.
 */
@Composable
private fun SmsCodeView(
    modifier: Modifier = Modifier,
    colors: SmsCode.SmsCodeColors,
    requestFocusOnStart: Boolean = true,
    cellSpacing: Dp = 8.dp,
    code: String,
    maxWidth: Dp,
    onCodeChanged: (String) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    Box(
        modifier = modifier
            .widthIn(max = maxWidth)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        BasicTextField(
            value = code,
            onValueChange = { newCode ->
                onCodeChanged(newCode)
                keyboardController?.show()
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onGloballyPositioned {
                    // This runs on every layout pass, not just the first, so focus is asked for
                    // again whenever the field is repositioned while requestFocusOnStart is true.
                    if (requestFocusOnStart) focusRequester.requestFocus()
                },
            readOnly = false,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            decorationBox = {
                Row(horizontalArrangement = Arrangement.spacedBy(cellSpacing)) {
                    // The decoration box never calls its inner text field, so only these cells are
                    // drawn. The last character's cell is the one highlighted, and an empty code
                    // draws no cells.
                    code.forEachIndexed { index, char ->
                        SmsCodeCell(char.toString(), index == code.lastIndex, colors)
                    }
                }
            }
        )
    }
}

/**
 * Passes this screen's text template and Bluetooth icon to the shared transfer tip.
 */
@Composable
fun OmronTonometerTip(onSubmit: (Boolean) -> Unit) {
    SynchronizableMeasurementTransferTip(
        stringResource(R.string.main_screen_omron_tonometer_tip_template),
        R.drawable.ic_bluetooth,
        onSubmit
    )
}

/**
 * Same tip with a different text template and icon.
 */
@Composable
fun SberTonometerTip(onSubmit: (Boolean) -> Unit) {
    SynchronizableMeasurementTransferTip(
        stringResource(R.string.main_screen_sber_tonometer_tip_template),
        R.drawable.ic_sber_ble,
        onSubmit
    )
}

/**
 * Shows the text with an inline icon, a "show no more" checkbox and an OK button. The checkbox
 * choice stays local until OK passes it to onSubmit.
 */
@Composable
fun SynchronizableMeasurementTransferTip(
    text: String,
    @DrawableRes iconRes: Int,
    onSubmit: (Boolean) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A remembered flow, collected as state, holds the checkbox value; it resets when the tip
        // leaves composition.
        val dontShowAgainFlow = remember { MutableStateFlow(false) }
        val dontShowAgain by dontShowAgainFlow.collectAsState()

        // The helper returns the text and the inline-content map that fills its icon placeholder;
        // both must reach the same Text.
        val (annotatedText, inlineContent) = buildAnnotatedStringWithIcon(text, iconRes)
        Text(
            text = annotatedText,
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            inlineContent = inlineContent
        )

        val interactionSource = remember { MutableInteractionSource() }
        // The whole row toggles the value with no indication. The Checkbox has a null
        // onCheckedChange, so it only shows the state and taps go to the row.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .toggleable(
                    value = dontShowAgain,
                    interactionSource = interactionSource,
                    indication = null,
                    onValueChange = { dontShowAgainFlow.value = it }
                ),
            horizontalArrangement = Arrangement.Center
        ) {
            Checkbox(checked = dontShowAgain, onCheckedChange = null)
            Text(
                text = stringResource(R.string.main_screen_show_no_more),
                modifier = Modifier.padding(start = 16.dp)
            )
        }

        BaseButton(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            onClick = { onSubmit(dontShowAgain) },
            text = stringResource(Res.string.ok)
        )
    }
}
