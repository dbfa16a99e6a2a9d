/*
 * Draws one-dp lines in a given colour, either across the full available width or down the full
 * height. The SeparatorPadding fields are converted to dp insets around the line.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun SeparatorHorizontal(
    color: Color,
    modifier: Modifier = Modifier,
    padding: SeparatorPadding = SeparatorPadding.all()
) {
    // Padding comes before height and background, so the insets are unpainted space outside the
    // line. The spacer is top plus 1 plus bottom dp tall, and only the middle 1 dp is coloured.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = padding.start.dp,
                top = padding.top.dp,
                end = padding.end.dp,
                bottom = padding.bottom.dp
            )
            .height(1.dp)
            .background(color)
    )
}

/**
 * Unlike SeparatorHorizontal, padding comes before modifier here, so positional callers must keep
 * this argument order.
 */
@Composable
fun SeparatorVertical(
    color: Color,
    padding: SeparatorPadding = SeparatorPadding.all(),
    modifier: Modifier = Modifier
) {
    Spacer(
        modifier = modifier
            .fillMaxHeight()
            .padding(
                start = padding.start.dp,
                top = padding.top.dp,
                end = padding.end.dp,
                bottom = padding.bottom.dp
            )
            .width(1.dp)
            .background(color)
    )
}
