/*
 * Compose building blocks for a user profile screen: a topic picker for problem reports, a
 * debounced send button, sheet content shown after a measurement-transfer Bluetooth device is
 * added, a description line with an inline icon, and a card around a two-thumb range slider.
 * Selection and slider values arrive as StateFlows read with collectAsState, and user actions
 * leave only through the callbacks passed in. ReportSelectTopicDialog and
 * SynchronizableMeasurementTransferDeviceAddedSheetBody emit their children straight into the
 * caller's layout, so the caller provides the Column or sheet that stacks them.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureOmronM4Device
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureSberDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BluetoothDevice
import ru.dravitix.sdk_core.ui.DoubleSlider
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondary
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.ui.components.OmronTonometerTip
import ru.dravitix.sisdn.ui.components.SberTonometerTip
import ru.dravitix.sisdn.ui.profile.models.ProblemTopicsSelectableModel
import ru.dravitix.sisdn.utils.buildAnnotatedStringWithIcon

@Composable
fun ReportSelectTopicDialog(
    model: UserProfileScreenModel,
    onSelect: (String) -> Unit
) {
    val scope = rememberCoroutineScope()
    // This one value is shared by every chip as a tap lock: 0 means a tap is accepted, and 1200
    // means taps are ignored. It is remembered so the lock survives recomposition.
    val topicSelectDelays = remember { mutableLongStateOf(0L) }

    Text(
        stringResource(id = R.string.user_profile_version_send_report),
        modifier = Modifier.fillMaxWidth(),
        color = colorPrimaryText,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
    )
    Text(
        stringResource(id = R.string.user_profile_version_details_choose_problem),
        modifier = Modifier.fillMaxWidth(),
        color = colorPrimaryText,
        lineHeight = 16.sp,
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    )

    model.problemTopicsSelectable.items.forEach { topic ->
        val itemIsSelected by topic.isItemSelected.collectAsState()
        InputChip(
            onClick = remember(topic, onSelect, scope) {
                {
                    // This gives a 1200 ms cooldown across all chips: after a tap at t=0 runs
                    // onSelect, the coroutine sets the lock to 1200, a tap at t=500 is dropped,
                    // and the lock returns to 0 at t=1200.
                    if (topicSelectDelays.longValue == 0L) {
                        onSelect(topic.topicText)
                        scope.launch {
                            topicSelectDelays.longValue = 1200L
                            delay(1200L)
                            topicSelectDelays.longValue = 0L
                        }
                    }
                }
            },
            selected = itemIsSelected,
            label = { Text(text = topic.topicText) },
            colors = InputChipDefaults.inputChipColors().copy(
                selectedContainerColor = colorWhite,
            ),
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.padding(top = 8.dp),
            border = BorderStroke(
                width = 1.dp,
                color = if (itemIsSelected) colorPrimary else colorSecondary
            )
        )
    }
}

@Composable
fun SendButton(
    modifier: Modifier,
    text: String,
    icon: ImageVector,
    onClick: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .debouncedClickable(onClick = remember(onClick) { onClick })
            .background(Color(0xFFFAFBFD))
            .padding(vertical = 16.dp)
    ) {
        Text(
            text = text,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
        )
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 8.dp)
                .size(20.dp),
            tint = Color.Unspecified
        )
    }
}

@Composable
fun SynchronizableMeasurementTransferDeviceAddedSheetBody(
    device: BluetoothDevice,
    onSyncClicked: (Boolean) -> Unit
) {
    // The template's format placeholder is filled with the device's displayName.
    Text(
        text = String.format(
            stringResource(R.string.user_profile_sync_measurement_transfer_device_added_template),
            device.displayName
        ),
        modifier = Modifier.padding(horizontal = 16.dp),
        fontWeight = FontWeight.W600,
        fontSize = 18.sp,
        textAlign = TextAlign.Center
    )
    // Only the Sber and Omron M4 tonometer types get a tip that receives onSyncClicked. Any other
    // device shows the heading alone, and this composable never calls onSyncClicked for it.
    when (device) {
        is BloodPressureSberDevice -> {
            SberTonometerTip(onSyncClicked)
        }

        is BloodPressureOmronM4Device -> {
            OmronTonometerTip(onSyncClicked)
        }

        else -> {
            // no-op
        }
    }
}

@Composable
fun SynchronizableMeasurementTransferDeviceDescription(
    descriptionTextRes: Int,
    iconRes: Int
) {
    // The helper returns a pair: the text with icon placeholders, and the inline content map that
    // tells Text what to draw in each placeholder. Both go to the same Text call.
    val (annotatedString, content) = buildAnnotatedStringWithIcon(
        templateText = stringResource(descriptionTextRes),
        iconRes = iconRes
    )

    Text(
        text = annotatedString,
        inlineContent = content,
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth(),
        textAlign = TextAlign.Center
    )
}

@Composable
fun TargetValueRangeSlider(
    title: String,
    icon: String,
    unit: String,
    valueFrom: MutableStateFlow<Number>,
    valueTo: MutableStateFlow<Number>,
    modifier: Modifier,
    onValueChange: (Float, Float) -> Unit
) {
    Column(
        modifier = modifier
            .background(
                color = Color(0xFFFAFBFD),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both ends are collected, so the header and slider redraw when either flow changes. The
        // slider does not write the flows itself; onValueChange has to do that.
        val valueStateFrom by valueFrom.collectAsState()
        val valueStateTo by valueTo.collectAsState()
        val typography = TextStyle(
            color = colorSecondaryText,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f),
                style = typography
            )
            Text(
                text = "$valueStateFrom - $valueStateTo",
                color = colorPrimaryText,
                fontSize = 13.sp,
                lineHeight = 20.sp
            )
        }
        // Both bounds are converted to Float to form the range the slider shows, whatever Number
        // subtype the flows hold.
        DoubleSlider(
            icon,
            unit,
            valueStateFrom.toFloat()..valueStateTo.toFloat(),
            onValueChange,
        )
    }
}
