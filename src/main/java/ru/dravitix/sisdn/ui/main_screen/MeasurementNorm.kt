/*
 * Draws one measurement norm as a compact chip: a label from norm.valueRes followed by a 12dp icon
 * from norm.iconRes, using the norm's background and text colors.
 */
package ru.dravitix.sisdn.ui.main_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.Image
import ru.dravitix.sisdn.models.IMeasurementsNorm
import ru.dravitix.sisdn.models.backgroundColor
import ru.dravitix.sisdn.models.textColor

@Composable
fun MeasurementNorm(
    norm: IMeasurementsNorm,
    isSquareLikeLayout: Boolean = false,
) {
    // Background comes before padding, so the rounded 4dp-corner color also fills the 2dp vertical
    // and 4dp horizontal padding.
    Row(
        modifier = Modifier.background(
            color = norm.backgroundColor,
            shape = RoundedCornerShape(4.dp)
        ).padding(
            vertical = 2.dp,
            horizontal = 4.dp
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With isSquareLikeLayout the text gets weight 1f and takes the width the 12dp icon leaves
        // over, so a long label ends in an ellipsis on its one line and the icon stays at the end.
        Text(
            modifier = if (isSquareLikeLayout) Modifier.weight(1f) else Modifier,
            text = stringResource(norm.valueRes),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = norm.textColor
        )
        // The icon is decorative: contentDescription is null, so accessibility services read only
        // the text.
        Image(
            modifier = Modifier.size(12.dp),
            imageVector = ImageVector.vectorResource(norm.iconRes),
            contentDescription = null
        )
    }
}
