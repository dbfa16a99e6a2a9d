/*
 * Shows a warning banner when Bluetooth, location or both are off. It collects both states from
 * StateFlows so it recomposes whenever either changes. The banner slides in and out through
 * AnimatedVisibility, and its message depends on which service is disabled. An optional close icon
 * hides it while this composable stays in composition.
 */
package ru.dravitix.core.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.flow.StateFlow

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.resources.vectorResource

import ru.dravitix.core.resources.Res
import ru.dravitix.core.resources.ic_attention_outline
import ru.dravitix.sdk_core.colorRed
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res as SdkRes
import ru.dravitix.sdk_core.resources.bluetooth_and_location_disabled
import ru.dravitix.sdk_core.resources.bluetooth_disabled
import ru.dravitix.sdk_core.resources.empty
import ru.dravitix.sdk_core.resources.location_disabled

@Composable
fun BluetoothEnableView(
    isBluetoothEnabled: StateFlow<Boolean>,
    isLocationEnabled: StateFlow<Boolean>,
    isCancelBtnEnabled: Boolean = true,
    modifier: Modifier = Modifier,
) {

    // collectAsState starts from the flow's current value and recomposes on each later emission;
    // the local value shadows the parameter of the same name.
    val isBluetoothEnabled by isBluetoothEnabled.collectAsState()
    val isLocationEnabled by isLocationEnabled.collectAsState()
    // Dismissal is held only by remember, so it resets when the composable leaves and reenters
    // composition. Nothing here sets it back to true, so after closing, the banner stays hidden
    // even if a service turns off again.
    var showAlert by remember { mutableStateOf(true) }

    // True when at least one service is off; for example, Bluetooth on and location off gives
    // true.
    val showIcon = !isBluetoothEnabled || !isLocationEnabled

    // The banner disappears either when both services come back or when the user dismisses it.
    AnimatedVisibility(
        visible = showAlert && showIcon
    ) {
        // The caller's modifier styles the Row inside the animated content, not the
        // AnimatedVisibility wrapper.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(color = colorWhite, shape = RoundedCornerShape(12.dp))
                .padding(
                    horizontal = 14.dp,
                    vertical = 8.dp
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = vectorResource(Res.drawable.ic_attention_outline),
                contentDescription = null,
                tint = colorRed,
            )

            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 10.dp),
                text = when {
                    // The combined case must come first, or the Bluetooth-only branch would catch
                    // it. The else branch runs only when both are on, and then the banner is
                    // already hidden.
                    !isBluetoothEnabled && !isLocationEnabled -> stringResource(SdkRes.string.bluetooth_and_location_disabled)
                    !isBluetoothEnabled -> stringResource(SdkRes.string.bluetooth_disabled)
                    !isLocationEnabled -> stringResource(SdkRes.string.location_disabled)
                    else -> stringResource(SdkRes.string.empty)
                },
                lineHeight = 14.sp,
                fontSize = 13.sp
            )

            // When this is false, the banner can only hide by both services becoming enabled.
            if (isCancelBtnEnabled) {
                // The unbounded 20dp ripple draws touch feedback beyond the icon's own bounds.
                Icon(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(
                                bounded = false,
                                radius = 20.dp
                            ),
                            onClick = {
                                showAlert = false
                            }
                        ),
                    imageVector = Icons.Default.Close,
                    contentDescription = null
                )
            }
        }
    }
}
