/*
 * Renders the latest blood-pressure card. The systolic, diastolic and pulse readings are looked up
 * among the given measurement's additionalAction entries. Systolic and diastolic appear side by
 * side in two equal-width tiles, and pulse appears in a full-width tile below them. All three
 * tiles share one date/time string built from the parent measurement. Each tile shows its norm
 * through MeasurementNorm and its value with trailing zeros removed by normalizeNumber.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.dravitix.core.R
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondaryText
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.util.getHourFormat
import ru.dravitix.sdk_core.util.getMinuteFormat
import ru.dravitix.sdk_core.util.getShortNameRu
import ru.dravitix.sisdn.models.IMeasurementsNorm
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.UserMeasurementType

@Composable
fun MainScreenLastBloodPressureMeasurementCard(
    measurement: IUserAction.UserActionMeasurementModel,
) {
    // Built from the parent measurement's dateTime, not from each reading, as day, short month
    // name, a slash, then hour:minute.
    val time = with(measurement.dateTime) {
        "$day ${month.getShortNameRu()} / ${getHourFormat()}:${getMinuteFormat()}"
    }
    // single throws if no entry matches or more than one does. The cast inside the lambda lets
    // `type` be read, and it throws ClassCastException if any entry in the list is another
    // IUserAction type.
    val systolic =
        measurement.additionalAction.single {
            it as IUserAction.UserActionMeasurementModel
            it.type == UserMeasurementType.BLOOD_PRESSURE_SYSTOLIC
        } as IUserAction.UserActionMeasurementModel
    val diastolic =
        measurement.additionalAction.single {
            it as IUserAction.UserActionMeasurementModel
            it.type == UserMeasurementType.BLOOD_PRESSURE_DIASTOLIC
        } as IUserAction.UserActionMeasurementModel

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both pressure tiles take their unit from the parent measurement, while pulse uses its
        // own unit. The !! throws if the reading has no norm.
        LastMeasurementBloodPressure(
            time = time,
            name = stringResource(R.string.blood_pressure_systolic),
            value = systolic.value,
            unit = stringResource(measurement.unit),
            norm = systolic.norm!!,
            modifier = Modifier
                .weight(1f)
        )
        // Both tiles have weight 1f, so the width left after this 8dp gap is split equally between
        // them.
        Spacer(modifier = Modifier.width(8.dp))
        LastMeasurementBloodPressure(
            time = time,
            name = stringResource(R.string.blood_pressure_diastolic),
            value = diastolic.value,
            unit = stringResource(measurement.unit),
            norm = diastolic.norm!!,
            modifier = Modifier
                .weight(1f)
        )
    }
    // This composable emits the row, this spacer and the pulse tile as separate children of the
    // caller's layout. The vertical gap therefore only stacks as intended when the caller places
    // them in a column.
    Spacer(modifier = Modifier.height(8.dp))
    val pulse =
        measurement.additionalAction.single {
            it as IUserAction.UserActionMeasurementModel
            it.type == UserMeasurementType.PULSE
        } as IUserAction.UserActionMeasurementModel
    LastMeasurementPulse(
        time = time,
        name = stringResource(R.string.pulse),
        value = pulse.value,
        unit = stringResource(pulse.unit),
        norm = pulse.norm!!,
    )
}

@Composable
private fun LastMeasurementBloodPressure(
    time: String,
    name: String,
    value: String,
    unit: String,
    norm: IMeasurementsNorm,
    modifier: Modifier,
) {
    // The split has a limit of 2, so only the first space splits. "A B C" gives "A" and "B C", and
    // a name with no space leaves secondPart null, so the second line is skipped.
    val parts = name.split(" ", limit = 2)
    val firstPart = parts[0]
    val secondPart = parts.getOrNull(1)
    Column(
        modifier = modifier
            .background(colorWhite, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = time,
            color = colorSecondaryText,
            fontSize = 12.sp,
        )
        // The first word is kept to a single line and truncated with an ellipsis, which matters in
        // the narrow half-width tile. The rest of the name may wrap.
        Text(
            text = firstPart,
            color = colorPrimaryText,
            fontWeight = FontWeight.W500,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        secondPart?.let {
            Text(text = secondPart, color = colorPrimaryText, fontWeight = FontWeight.W500)
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The compact norm layout is requested for these half-width tiles. The pulse tile uses the
        // default.
        MeasurementNorm(
            norm = norm,
            isSquareLikeLayout = true
        )
        // The row is aligned to the bottom, so the small unit text lines up with the bottom of the
        // 32sp number instead of its top.
        Row(
            modifier = Modifier.padding(top = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                text = value.normalizeNumber(),
                color = colorPrimaryText,
                fontSize = 32.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = unit,
                modifier = Modifier.padding(start = 4.dp),
                color = colorSecondaryText,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun LastMeasurementPulse(
    time: String,
    name: String,
    value: String,
    unit: String,
    norm: IMeasurementsNorm,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorWhite, RoundedCornerShape(16.dp))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = name, color = colorPrimaryText, fontWeight = FontWeight.Medium)
            Spacer(modifier = Modifier.height(8.dp))
            MeasurementNorm(norm = norm)
            Row(
                modifier = Modifier.padding(top = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                Text(
                    text = value.normalizeNumber(),
                    color = colorPrimaryText,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = unit,
                    modifier = Modifier.padding(start = 4.dp),
                    color = colorSecondaryText,
                    maxLines = 1
                )
            }
        }
        // Drawn after the column inside the Box, so it sits over the column's top-right corner. A
        // long name can run under it.
        Text(
            text = time,
            modifier = Modifier.align(Alignment.TopEnd),
            color = Color(0xFF636363),
        )
    }
}

/**
 * Parses the value as a BigDecimal and drops trailing zeros. For "120.0", stripTrailingZeros gives
 * 1.2E+2, and toPlainString turns that back into "120". "36.60" becomes "36.6". Text that is not a
 * number, including an empty string, makes toBigDecimal throw NumberFormatException.
 */
private fun String.normalizeNumber(): String {
    return toBigDecimal().stripTrailingZeros().toPlainString()
}
