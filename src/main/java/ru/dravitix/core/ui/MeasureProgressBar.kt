/*
 * Draws a thin bar of three equal coloured segments and places one or two circular markers on it
 * at positions proportional to given values. MeasureProgressBar validates the range and lays out
 * the segments inside BoxWithConstraints. It then calls CircleThumb for the primary value and,
 * unless secondaryProgress is -1, for the secondary one. CircleThumb uses that scope's maxWidth to
 * turn a value into a horizontal offset and picks its border colour by which third of the range
 * the value falls in.
 */
package ru.dravitix.core.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import ru.dravitix.sdk_core.colorWhite

@Composable
fun MeasureProgressBar(
    minValue: Int,
    maxValue: Int,
    primaryProgress: Int,
    secondaryProgress: Int = -1
) {
    // A failed check throws IllegalStateException with the message, so composition stops instead
    // of drawing. Requiring maxValue above minValue also keeps the divisor in CircleThumb
    // non-zero.
    check(minValue > 0 && maxValue > 0) { "Значения minValue и maxValue должны быть больше нуля" }
    check(maxValue > minValue) { "Значение maxValue должно быть больше minValue" }
    check(primaryProgress >= minValue) { "Значение primaryProgress должно быть больше или равно minValue" }

    BoxWithConstraints {

        // These colours fill the segments and are passed to each thumb, so a thumb's border
        // matches the segment range it sits in.
        val bad = Color(0xFFEDD716)
        val average = Color(0xFF3FC27C)
        val good = Color(0xFFFF3978)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Every segment has weight 1f, so each takes a third of the width; only the outer ends
            // are rounded.
            Box(
                modifier = Modifier
                    .height(4.dp)
                    .weight(1f)
                    .background(
                        color = bad,
                        shape = RoundedCornerShape(topStart = 4.dp, bottomStart = 4.dp)
                    )
            )
            Box(
                modifier = Modifier
                    .height(4.dp)
                    .weight(1f)
                    .background(
                        color = average
                    )
            )
            Box(
                modifier = Modifier
                    .height(4.dp)
                    .weight(1f)
                    .background(
                        color = good,
                        shape = RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
                    )
            )
        }

        val density = LocalDensity.current.density

        // The thumbs come after the Row, so they are drawn over the bar; each starts at the start
        // edge and is moved by translationX.
        CircleThumb(
            maxValue = maxValue,
            minValue = minValue,
            density,
            bad,
            good,
            average,
            primaryProgress
        )

        // -1 means no second marker, and the secondaryProgress check runs only past this test.
        if (secondaryProgress != -1) {
            check(secondaryProgress >= minValue) { "Значение secondaryProgress должно быть больше или равно minValue" }
            CircleThumb(
                maxValue = maxValue,
                minValue = minValue,
                density,
                bad,
                good,
                average,
                secondaryProgress
            )
        }
    }
}

@Composable
private fun BoxWithConstraintsScope.CircleThumb(
    maxValue: Int,
    minValue: Int,
    density: Float,
    bad: Color,
    good: Color,
    average: Color,
    progress: Int,
) {

    val thumbSize = 9.dp

    // With minValue 10, maxValue 30 and progress 20 this gives 50f.
    val  progressPercentage = ((progress - minValue) * 100f) / (maxValue - minValue)
    // graphicsLayer translationX is in pixels, so the dp position is multiplied by density, then
    // half the thumb is subtracted to centre it. With 300dp, density 2 and 50%: 300px minus 9px
    // gives 291px.
    val alignPercentage = (((maxWidth * progressPercentage) / 100f).value * density) - ((thumbSize.value * density) / 2f)

    Box(
        modifier = Modifier
            .graphicsLayer(translationX = alignPercentage)
            .size(thumbSize)
            .background(
                color = colorWhite,
                shape = CircleShape
            )
            .border(
                BorderStroke(2.dp,
                    when {
                        // Exactly 33f or 66f falls through to average.
                        progressPercentage < 33f -> bad
                        progressPercentage > 66f -> good
                        else -> average
                    }
                ),
                shape = CircleShape
            ),
    )
}
