/*
 * Renders the bottom-sheet content for adding a Bluetooth device and the confirmation shown
 * afterwards. Until a peripheral is discovered, it shows a spinner if both Bluetooth and location
 * are on, or a caution block if not. Once a peripheral is found, it shows a tappable card that
 * asks the screen model to create the device. Each outcome of that request is routed to an
 * active-device lookup, onDeviceTypeChange, and a toast posted on the main executor. A stop-scan
 * button follows in either state, and the confirmation body shows an icon, a message naming the
 * device and a close button.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.close
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BluetoothDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AccuChekInstantGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.ContourPlusOneGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.OneTouchSpfGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.SatelliteOnlineDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sdk_core.services.bluetooth.models.devices.toBluetoothDevice
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.utils.ScanSettingsCautionBlock
import java.util.UUID

@Composable
fun DeviceAddSheetBody(
    model: UserProfileScreenModel,
    device: BluetoothDevice?,
    discoveredDevice: PeripheralModel?,
    getActiveDevice: (PeripheralModel) -> BluetoothDevice?,
    onDeviceTypeChange: (UUID?) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val context = LocalContext.current
        // collectAsState subscribes to the service's state flows, so the sheet recomposes as soon
        // as either toggle changes; the spinner needs both to be true.
        val bluetoothEnabled by BluetoothService.isBluetoothEnabled.collectAsState()
        val locationEnabled by BluetoothService.isLocationEnabled.collectAsState()

        if (discoveredDevice == null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // If either flag is false, the caution block gets the current values of both
                // flags.
                if (bluetoothEnabled && locationEnabled) {
                    CircularProgressIndicator(color = colorPrimary, strokeWidth = 3.dp)

                    Text(
                        text = stringResource(R.string.user_profile_add_device_sheet_search),
                    )
                } else {
                    ScanSettingsCautionBlock(
                        bluetoothEnabled,
                        locationEnabled,
                        true,
                    )
                }
            }
        } else {
            // Карточка с найденным устройством

            val glucometerTimeoutError =
                stringResource(R.string.user_profile_bond_glucometer_timeout_error)
            // These strings are resolved during composition because stringResource is composable
            // and cannot be called from the click callbacks below; the callbacks capture the
            // resolved text.
            val tonometerTimeoutError =
                stringResource(R.string.user_profile_bond_tonometer_timeout_error)
            val tonometerUnspecifiedError =
                stringResource(R.string.user_profile_bond_tonometer_unspecified_error)
            val connectionBrokenError =
                stringResource(R.string.user_profile_connection_broken_tonometer_error)
            val addDeviceError =
                stringResource(R.string.user_profile_add_device_sheet_error)
            // The value passed to createDevice as pinCode comes from string resources, so editing
            // that resource changes what the model receives.
            val pinCode = stringResource(R.string.user_profile_add_device_sheet_pin_code)

            // Modifier order matters: background and clip come before debouncedClickable, so the
            // tappable area follows the rounded card. The trailing padding comes after the
            // clickable, so the 12dp inset stays inside the touch area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp)
                    .background(
                        color = Color(0xFFFAFBFD),
                        shape = RoundedCornerShape(12.dp),
                    )
                    .clip(RoundedCornerShape(12.dp))
                    .debouncedClickable {
                        // The nullable device parameter goes to the model as is. The success,
                        // no-sync, no-data and timeout paths look up the active device for the
                        // discovered peripheral and report its UUID only when the lookup is
                        // non-null. The isUploaded flag passed to onSuccess is not read.
                        model.createDevice(
                            bluetoothDevice = device,
                            pinCode = pinCode,
                            peripheralModel = discoveredDevice,
                            onSuccess = { isUploaded: Boolean ->
                                getActiveDevice.invoke(discoveredDevice)?.also {
                                    onDeviceTypeChange(it.deviceUUID)
                                }
                            },
                            onNoDataSync = {
                                getActiveDevice.invoke(discoveredDevice)?.also {
                                    onDeviceTypeChange(it.deviceUUID)
                                }
                                ContextCompat.getMainExecutor(context).execute {
                                    // context.getString is used here because this code runs
                                    // outside composition, where stringResource is unavailable.
                                    ToastState.current.error(message = context.getString(R.string.common_sync_device_error))
                                }
                            },
                            onNoDataOnDevice = {
                                getActiveDevice.invoke(discoveredDevice)?.also {
                                    onDeviceTypeChange(it.deviceUUID)
                                }
                                ContextCompat.getMainExecutor(context).execute {
                                    ToastState.current.warning(message = context.getString(R.string.user_profile_add_device_no_data_on_device))
                                }
                            },
                            onStartBonding = {},
                            onError = {
                                when (it) {
                                    // In the timeout case, the lookup and UUID report happen
                                    // inside the main-executor block, not before it. The message
                                    // depends on the device parameter's type: for example, a
                                    // ContourPlusOneGlucometerDevice, or any of the other three
                                    // listed types, gets the glucometer timeout text.
                                    BondingError.TimeoutError -> ContextCompat.getMainExecutor(
                                        context
                                    ).execute {
                                        getActiveDevice.invoke(discoveredDevice)?.also {
                                                onDeviceTypeChange(it.deviceUUID)
                                            }
                                        ToastState.current.error(
                                            message = when (device) {
                                                // сообщения из локализации
                                                is AccuChekInstantGlucometerDevice, is ContourPlusOneGlucometerDevice,
                                                is OneTouchSpfGlucometerDevice, is SatelliteOnlineDevice -> glucometerTimeoutError
                                                // A null device gets the unspecified tonometer
                                                // error, and any other non-null type gets the
                                                // tonometer timeout text.
                                                null -> tonometerUnspecifiedError
                                                else -> tonometerTimeoutError
                                            },
                                        )
                                    }

                                    // A lost connection only shows a toast and does not call
                                    // getActiveDevice or onDeviceTypeChange.
                                    BondingError.ConnectionLostError -> ContextCompat.getMainExecutor(
                                        context
                                    ).execute {
                                        ToastState.current.error(message = connectionBrokenError)
                                    }

                                    // A null error falls back to the generic add-device message.
                                    null -> ContextCompat.getMainExecutor(context).execute {
                                        ToastState.current.error(
                                            message = addDeviceError,
                                        )
                                    }
                                }
                            },
                        )
                    }
                    .padding(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // This local shadows the device parameter, so inside this column device is the
                // converted discovered peripheral; the createDevice call above still uses the
                // parameter.
                val device = discoveredDevice.toBluetoothDevice()

                Text(
                    text = device.displayName,
                    color = colorPrimaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )

                // Shows the peripheral's bluetoothName in parentheses after a fixed label.
                Text(
                    text = "Модель (${discoveredDevice.bluetoothName})",
                    color = colorSecondaryText,
                    fontSize = 12.sp,
                )
            }
        }

        // The stop button is drawn whether or not a peripheral was found. The remember call keeps
        // a single onClick lambda instance across recompositions.
        BaseButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            text = stringResource(R.string.user_profile_add_device_sheet_search_stop),
            onClick = remember {
                { BluetoothService.stopScan() }
            },
        )
    }
}

/**
 * Confirmation content shown with the given device name. Its only action is the close button,
 * which calls closeDeviceSheet.
 */
@Composable
fun DeviceAddedSheetBody(
    deviceName: String,
) {
    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Color.Unspecified leaves the drawable's own colors untinted, and the null
        // contentDescription marks the icon as decorative for accessibility services.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_device_added),
            contentDescription = null,
            modifier = Modifier.size(60.dp),
            tint = Color.Unspecified,
        )

        // deviceName fills the format argument of the success string resource.
        Text(
            text = stringResource(R.string.user_profile_add_device_sheet_success, deviceName),
            modifier = Modifier.padding(vertical = 16.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )

        // Two stringResource functions are imported. The argument type selects the overload:
        // Res.string.close uses the Compose Multiplatform resources version, while the R.string
        // ids above use the Android one. The remember call keeps the same click lambda across
        // recompositions.
        BaseButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(Res.string.close),
            onClick = remember {
                { closeDeviceSheet() }
            },
        )
    }
}
