/*
 * Draws labelled Material 3 range and single-value sliders with one shared look: custom track
 * colours and a round shadowed thumb. Each slider takes its bounds from the end label strings and
 * keeps a remembered state. One effect copies an outside value into that state, and another
 * reports every state change through onChanged. backToStart gets the value only when a drag ends.
 * Each alternate parameter pair is folded into the primary pair first, and the primary one wins
 * when both are given.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.RangeSliderState
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberRangeSliderState
import androidx.compose.material3.rememberSliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Grey 12sp style shared by the end labels of both sliders.
 */
val textStyle = TextStyle(
    color = Color(0xFF959CAC),
    fontSize = 12.sp,
    lineHeight = 16.sp
)

/**
 * startValue and endValue must parse as Float, since toFloat throws NumberFormatException
 * otherwise. They also set the slider range, so labels "0" and "100" give 0f..100f.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoubleSlider(
    startValue: String,
    endValue: String,
    currentRange: ClosedFloatingPointRange<Float>? = null,
    onChanged: ((Float, Float) -> Unit)? = null,
    // Names the screens use for currentRange and onChanged.
    value: ClosedFloatingPointRange<Float>? = null,
    onValueChange: ((Float, Float) -> Unit)? = null,
    backToStart: (Float, Float) -> Unit = { _, _ -> },
) {
    // With currentRange null and value 2f..5f, the slider starts at 2f..5f.
    val currentRange = currentRange ?: value
    val onChanged = onChanged ?: onValueChange
    // Arguments by position: start, end, steps, range.
    val state: RangeSliderState = rememberRangeSliderState(
        currentRange?.start ?: startValue.toFloat(),
        currentRange?.endInclusive ?: endValue.toFloat(),
        0,
        startValue.toFloat()..endValue.toFloat()
    )
    // The remember call uses its arguments only on first composition. After that, an outside range
    // reaches the state only through this effect, which reruns whenever currentRange differs from
    // its last key.
    if (currentRange != null) {
        // Keeps the slider in step with a range set from outside
        LaunchedEffect(currentRange) {
            state.startValue = currentRange.start
            state.endValue = currentRange.endInclusive
        }
    }
    // Also runs on first composition. With labels "0" and "100" and no range given, onChanged
    // receives 0f and 100f before any drag. It fires again after each outside sync.
    LaunchedEffect(state.startValue, state.endValue) {
        onChanged?.invoke(state.startValue, state.endValue)
    }
    // The labels keep their text width and the slider takes the remaining space through
    // weight(1f).
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = startValue,
            style = textStyle
        )
        // Each drag writes into the state, which changes the keys of the reporting effect above,
        // so onChanged follows the drag.
        RangeSlider(
            state = state,
            onValueChange = {
                state.startValue = it.start
                state.endValue = it.endInclusive
            },
            // Read only when a drag finishes.
            onValueChangeFinished = { backToStart(state.startValue, state.endValue) },
            modifier = Modifier.weight(1f),
            track = {
                SliderDefaults.Track(
                    rangeSliderState = state,
                    modifier = Modifier.height(4.dp),
                    colors = SliderDefaults.colors().copy(
                        activeTrackColor = Color(0xFF3174FF),
                        inactiveTrackColor = Color(0xFFCFD3DD)
                    ),
                    drawStopIndicator = null,
                    thumbTrackGapSize = 0.dp,
                    trackInsideCornerSize = 2.dp
                )
            },
            startThumb = { RoundedThumb() },
            endThumb = { RoundedThumb() },
        )
        Text(
            text = endValue,
            style = textStyle
        )
    }
}

/**
 * Same contract as DoubleSlider with one value: labels "1" and "10" give range 1f..10f and a start
 * of 1f when no value is given.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleSlider(
    startValue: String,
    endValue: String,
    currentValue: Float? = null,
    onChanged: ((Float) -> Unit)? = null,
    // Names the screens use for currentValue and onChanged.
    value: Float? = null,
    onValueChange: ((Float) -> Unit)? = null,
    backToStart: (Float) -> Unit = {},
) {
    val currentValue = currentValue ?: value
    val onChanged = onChanged ?: onValueChange
    // Arguments by position: value, steps, range.
    val state: SliderState = rememberSliderState(
        currentValue ?: startValue.toFloat(),
        0,
        startValue.toFloat()..endValue.toFloat()
    )
    // Because it also runs on first composition, onChanged gets the starting value once before any
    // user input.
    LaunchedEffect(state.value) {
        onChanged?.invoke(state.value)
    }
    // As in DoubleSlider, the remembered state ignores later constructor arguments, so this effect
    // is the only way an outside value moves the thumb.
    if (currentValue != null) {
        // Keeps the slider in step with a value set from outside
        LaunchedEffect(currentValue) {
            state.value = currentValue
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = startValue,
            style = textStyle
        )
        Slider(
            state = state,
            onValueChange = { state.value = it },
            // Read only when a drag finishes.
            onValueChangeFinished = { backToStart(state.value) },
            modifier = Modifier.weight(1f),
            track = {
                SliderDefaults.Track(
                    sliderState = state,
                    modifier = Modifier.height(4.dp),
                    colors = SliderDefaults.colors().copy(
                        activeTrackColor = Color(0xFF3174FF),
                        inactiveTrackColor = Color(0xFFCFD3DD)
                    ),
                    drawStopIndicator = null,
                    thumbTrackGapSize = 0.dp,
                    trackInsideCornerSize = 2.dp
                )
            },
            thumb = { RoundedThumb() },
        )
        Text(
            text = endValue,
            style = textStyle
        )
    }
}

/**
 * The draw block is empty, so the thumb's look comes only from the circular shadow on a 24dp box.
 */
@Composable
fun RoundedThumb() {
    Canvas(modifier = Modifier
        .size(24.dp)
        .shadow(
            3.dp,
            CircleShape
        )) {
    }
}
