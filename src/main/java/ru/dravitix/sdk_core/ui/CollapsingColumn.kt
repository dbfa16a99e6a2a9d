/*
 * Shows a header above a body in one vertically scrolling column. The same scroll offset drives
 * both drag handling and the header's fade and half-speed shift, so the header dissolves as the
 * body scrolls up over it.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import kotlinx.coroutines.launch

@Composable
fun CollapsingColumn(
    backgroundColor: Color = Color.Transparent,
    headerContent: @Composable () -> Unit,
    bodyContent: @Composable () -> Unit
) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()

    // Drag deltas are positive when the finger moves down, so they are negated: dragging down
    // scrolls back toward the top. Each delta launches its own coroutine because scrollBy
    // suspends.
    val draggableState = androidx.compose.foundation.gestures.rememberDraggableState { delta ->
        coroutineScope.launch {
            scrollState.scrollBy(-delta)
        }
    }

    Column(
        modifier = Modifier
            .draggable(
                state = draggableState,
                orientation = Orientation.Vertical
            )
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .graphicsLayer {
                    // Fade out and parallax-shift the header as the column scrolls
                    val maxScroll = scrollState.maxValue
                    // maxValue is 0 when all content fits, so this branch avoids dividing by zero
                    // and keeps the header fully visible.
                    if (maxScroll > 0) {
                        // With maxValue 400 and value 100, alpha is 0.75 and the header shifts
                        // down 50px, so it appears to move at half the scroll speed.
                        alpha = 1f - (scrollState.value.toFloat() / maxScroll).coerceIn(0f, 1f)
                        translationY = scrollState.value.toFloat() * 0.5f
                    } else {
                        alpha = 1f
                        translationY = 0f
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            headerContent()
        }
        bodyContent()
    }
}
