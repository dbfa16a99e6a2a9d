/*
 * Draws a white card with 16dp rounded corners for one weight measurement. The card shows a weight
 * heading, then the measurement's value in large type followed by a short kilogram label, and the
 * measurement's date and time. The outer Box stacks the Column and the date Text in the same
 * padded area, so the date shares the top line with the heading instead of sitting below the
 * value.
 */
package ru.dravitix.sisdn.ui.main_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.dravitix.core.R
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondaryText
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.util.getHourFormat
import ru.dravitix.sdk_core.util.getMinuteFormat
import ru.dravitix.sdk_core.util.getShortNameRu
import ru.dravitix.sisdn.models.IUserAction

@Composable
fun MainScreenLastWeightMeasurementCard(
    measurement: IUserAction.UserActionMeasurementModel
) = Box(
    modifier = Modifier
        .fillMaxWidth()
        .background(colorWhite, RoundedCornerShape(16.dp))
        .padding(16.dp),
    contentAlignment = Alignment.TopStart
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text= stringResource(R.string.weight),
            color = colorPrimaryText,
            fontWeight = FontWeight.Medium
        )
        // The 8dp Spacer and the Row's 14dp top padding add up, leaving 22dp between the heading
        // and the value.
        Spacer(modifier = Modifier.height(height = 8.dp))
        // Bottom alignment sets the small unit label on the bottom edge of the 32sp value rather
        // than at its top.
        Row(
            modifier = Modifier.padding(top = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // The value string is shown exactly as stored, with no rounding or unit conversion
            // here.
            Text(
                text = measurement.value,
                color = colorPrimaryText,
                fontSize = 32.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = stringResource(R.string.kilograms_short),
                modifier = Modifier.padding(start = 4.dp),
                color = colorSecondaryText,
                maxLines = 1
            )
        }
    }
    val date = measurement.dateTime
    // The text is the day, the month's short name, a slash, then hour and minute joined by a
    // colon; the Box's align modifier pins it to the top-right corner, overriding the Box's
    // TopStart default.
    Text(
        text = "${date.day} ${date.month.getShortNameRu()} / ${date.getHourFormat()}:${date.getMinuteFormat()}",
        modifier = Modifier.align(alignment = Alignment.TopEnd),
        color = Color(0xFF636363)
    )
}
