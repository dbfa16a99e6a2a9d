package ru.dravitix.sisdn.ui.profile

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorSecondaryText

@Composable
fun CoefficientItem(
    label: String,
    value: Float?
) {
    Row(
        modifier = Modifier
            .padding(top = 12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // The weight lets the label take the free width and keeps the value at the end of the row.
        Text(
            text = label,
            color = colorSecondaryText,
            modifier = Modifier.weight(1f)
        )
        Text(
            text = if (value == null || value == 0f)
                stringResource(R.string.user_profile_medical_parameters_no_value_string)
            else
                value.toString(),
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun ContourPairingAnimation(
    modifier: Modifier = Modifier,
    size: Modifier = Modifier,
    blueBlinkDurationMillis: Int = 1200
) {

    val blueTransition = rememberInfiniteTransition(label = "blue_indicator_blink")

    // The default repeat mode restarts, so alpha fades from 1 to 0 over blueBlinkDurationMillis
    // and then jumps straight back to 1 rather than fading in.
    val blueAlpha by blueTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = blueBlinkDurationMillis,
                easing = LinearEasing
            )
        ),
        label = "blue_indicator_blink"
    )

    val signTransition = rememberInfiniteTransition(label = "sign_indicator_blink")
    // The fixed 600 ms period is twice as fast as the default blue blink, and the two transitions
    // run independently.
    val signAlpha by signTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 600,
                easing = FastOutLinearInEasing
            )
        ),
        label = "sign_indicator_blink"
    )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {

        // The images stack in order, with the blue light drawn on top, and they share the size
        // modifier so the layers line up.
        Image(
            painter = painterResource(R.drawable.ic_contour_blank),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = size
        )

        Image(
            painter = painterResource(R.drawable.ic_contour_ble_sign),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = size.graphicsLayer {
                // The alpha is read inside the layer block, so each animation frame only updates
                // the layer and doesn't recompose this image.
                this.alpha = signAlpha
            }
        )

        Image(
            painter = painterResource(R.drawable.ic_contour_blue_light),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = size.graphicsLayer {
                this.alpha = blueAlpha
            }
        )
    }
}
