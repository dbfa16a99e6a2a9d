/*
 * Shows the latest glucose measurement as a white card with rounded corners. The card holds a
 * title, the norm indicator from MeasurementNorm, the value in large type with its unit beside it,
 * and the date and time in the top-right corner. The Box draws the Column first and the date Text
 * over it, so the date shares the Column's top edge.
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
fun MainScreenLastGlucoseMeasurementCard(
  measurement:IUserAction.UserActionMeasurementModel,
) {
  Box(
    modifier=Modifier
        .fillMaxWidth()
        .background(colorWhite, RoundedCornerShape(16.dp))
        .padding(16.dp),
  ) {
    Column(
      modifier=Modifier.fillMaxWidth(),
      verticalArrangement=Arrangement.Top,
      horizontalAlignment=Alignment.Start,
    ) {
      Text(
        text=stringResource(R.string.glucose),
        color=colorPrimaryText,
        fontWeight=FontWeight.Medium,
      )
      Spacer(Modifier.height(8.dp))
      // The card needs a measurement whose norm is set; a null norm throws a NullPointerException
      // at the !! operator.
      MeasurementNorm(measurement.norm!!)
      // Bottom alignment lines up the small unit text with the bottom of the 32sp value rather
      // than centering it.
      Row(
        modifier=Modifier
            .padding(top=14.dp),
        horizontalArrangement=Arrangement.Start,
        verticalAlignment=Alignment.Bottom,
      ) {
        Text(
          measurement.value,
          fontSize=32.sp,
          fontWeight=FontWeight.SemiBold,
          color=colorPrimaryText,
        )
        // The unit is held as a string resource id and is resolved here.
        Text(
          stringResource(measurement.unit),
          modifier=Modifier
              .padding(start=4.dp),
          color=colorSecondaryText,
          maxLines=1,
        )
      }
    }
    // with puts day, month and the format helpers on dateTime in scope; the text is the day, the
    // month's short name, a slash, then hour and minute joined by a colon.
    with(measurement.dateTime) {
      Text(
        "$day ${month.getShortNameRu()} / ${getHourFormat()}:${getMinuteFormat()}",
        modifier=Modifier.align(Alignment.TopEnd),
        color=Color(0xFF636363),
      )
    }
  }
}
