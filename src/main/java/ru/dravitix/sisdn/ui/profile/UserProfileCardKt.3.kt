package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorError
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.close
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BluetoothDevice
import ru.dravitix.sdk_core.ui.BaseOutlinedButton
import ru.dravitix.sdk_core.ui.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.colorSecondaryText

// Composables for the device selection sheet body, a glucose value item,
// and the body of the sheet shown when a device is not program-monitored.

//region Sheet bodies
@Composable
fun DeviceSelectSheetBody(
    list: List<BluetoothDevice>,
    onSelect: (BluetoothDevice) -> Unit
) {
    // The sheet body scrolls, so a long device list stays reachable.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .padding(top = 24.dp)
            .fillMaxSize()
            .verticalScroll(scrollState, true),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The spacer is 0 dp before the first row and 12 dp before each later one, so gaps fall
        // only between rows. An empty list shows nothing below the top padding.
        list.forEachIndexed { index, device ->
            Spacer(modifier = Modifier.height(if (index == 0) 0.dp else 12.dp))
            // The background and the clip use the same 16 dp shape, so the fill and the tap area
            // share rounded corners. Padding comes after the click modifier, so the inset area
            // also takes taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorSecondaryBackground, RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(16.dp))
                    .debouncedClickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = remember(onSelect, device) { { onSelect(device) } }
                    )
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(device.getImage()),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
                // Long device names end in an ellipsis on one line, which keeps every row the same
                // height.
                Text(
                    text = device.displayName,
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    color = colorPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
//endregion

//region Glucose item
@Composable
fun GlucoseItem(
    modifier: Modifier,
    isBeforeMeal: Boolean,
    range: ClosedFloatingPointRange<Float>?
) {
    // A null range shows the no-value string. Otherwise both ends print with Float's own
    // formatting, so 4f..7.5f reads "4.0 - 7.5".
    val value = range
        ?.let { "${it.start} - ${it.endInclusive}" }
        ?: stringResource(R.string.user_profile_medical_parameters_no_value_string)

    Column(
        modifier = modifier
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Overflow is left at its default, so a title longer than one line is cut off rather than
        // wrapped.
        Text(
            text = stringResource(
                if (isBeforeMeal)
                    R.string.user_profile_medical_parameters_glucose_before_meal_title
                else
                    R.string.user_profile_medical_parameters_glucose_after_meal_title
            ),
            color = colorSecondaryText,
            fontSize = 15.sp,
            softWrap = true,
            maxLines = 1
        )
        // No color is given here, so the value uses the color from the surrounding text style,
        // unlike the title above it.
        Text(
            text = value,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}
//endregion

//region Not supported
@Composable
fun NotProgramMonitoringForDeviceSheetBody(
    text: String
) {
    Column(
        modifier = Modifier.padding(16.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it with the content
        // color.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_device_not_supported),
            contentDescription = null,
            modifier = Modifier.size(60.dp),
            tint = Color.Unspecified
        )
        // The text argument fills the format placeholder of the resource string.
        Text(
            text = stringResource(R.string.user_profile_add_device_sheet_not_program_monitoring, text),
            modifier = Modifier
                .padding(vertical = 16.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        BaseOutlinedButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            border = BorderStroke(1.dp, colorError),
            text = stringResource(Res.string.close),
            contentColor = colorError
        )
    }
}
//endregion
