/*
 * Holds the profile's add-device bottom sheet and its helpers. AddDeviceSheet.Content switches
 * between views using two remembered values: with no selected device it shows the list built from
 * expectedDevices; with a device but no added type it shows the scan; with both it shows the
 * confirmation. Saved devices from devicesPreferences are used twice: to refuse a kind that is
 * already saved, and to skip saved peripherals in the scan. The file also has toast and
 * sheet-closing shims, a digits-only PIN entry for a meter, and the row for one saved device.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import org.jetbrains.compose.resources.painterResource
import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ok
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BluetoothDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sdk_core.services.bluetooth.models.devices.toBluetoothDevice
import ru.dravitix.sdk_core.services.message.hideBottomSheet
import ru.dravitix.sdk_core.services.message.showToast
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.colorSecondaryText
import java.util.UUID

/**
 * The sheet that adds a Bluetooth device in the profile: first the devices the patient's
 * monitoring programs expect, then the search for the chosen one (DeviceAddSheetBody), then the
 * confirmation (DeviceAddedSheetBody). Shown through the bottom-sheet navigator.
 */
class AddDeviceSheet(
    val model: UserProfileScreenModel,
    val expectedDevices: List<String>,
    val activeMonitoringPrograms: List<PMObj>?,
    val availableDevicesTitle: String,
    val availableDevicesDescription: String,
    val addDeviceTitle: String,
    val permissionsError: String,
    val unknownDeviceErrorTemplate: String,
    val deviceAlreadyAddedTemplate: String,
    val onError: (String) -> Unit,
) : Screen {

    @Composable
    override fun Content() {
        // Both values use remember, so they reset to null whenever the sheet leaves composition
        // and the flow starts again from the list.
        var selectedDevice by remember { mutableStateOf<BluetoothDevice?>(null) }
        var addedDeviceType by remember { mutableStateOf<UUID?>(null) }
        // The initial value is null, so savedDevices is null until devicesFlow first emits. Every
        // use reads it through orEmpty(), so null counts as no saved devices.
        val savedDevices by model.devicesPreferences.devicesFlow.collectAsState(null)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val device = selectedDevice
            when {
                // The order of the branches matters. The confirmation is checked first, then a
                // null device falls to the list, and anything else is the scan. If addedDeviceType
                // is set while the device is null, the list is still shown.
                device != null && addedDeviceType != null -> {
                    DeviceAddedSheetBody(deviceName = device.displayName)
                }

                device == null -> {
                    Text(
                        text = availableDevicesTitle,
                        color = colorPrimaryText,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = availableDevicesDescription,
                        modifier = Modifier.padding(top = 8.dp),
                        color = colorSecondaryText,
                        fontSize = 14.sp
                    )
                    // The programs name their devices by model: each one is matched to a supported
                    // device; a model the app does not know is reported once.
                    val devices = remember(expectedDevices) {
                        // mapNotNull drops model names that match no supported device, and
                        // distinct removes repeats when several names resolve to the same
                        // supported device, so it appears once.
                        expectedDevices.mapNotNull { modelName ->
                            BluetoothService.supportedDevices.firstOrNull { it.isModel(modelName) }
                                ?: run {
                                    // The model name is the template's only format argument. A
                                    // template without a placeholder just ignores it.
                                    onError(String.format(unknownDeviceErrorTemplate, modelName))
                                    null
                                }
                        }.distinct()
                    }
                    DeviceSelectSheetBody(devices) { chosen ->
                        val alreadyAdded = savedDevices.orEmpty().any { chosen.matches(it.bluetoothName) }
                        if (alreadyAdded) {
                            onError(String.format(deviceAlreadyAddedTemplate, chosen.displayName))
                        } else {
                            // The search needs the Bluetooth permissions; without them the sheet
                            // stays on the list.
                            model.bluetoothService.requirePermissions(
                                {
                                    // The service is started before selectedDevice is set, so
                                    // scanning is already running when the sheet switches to the
                                    // search view.
                                    model.bluetoothService.startService()
                                    selectedDevice = chosen
                                },
                                { onError(permissionsError) }
                            )
                        }
                    }
                }

                else -> {
                    Text(
                        text = addDeviceTitle,
                        color = colorPrimaryText,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The first scanned peripheral of the chosen kind that is not saved yet.
                    val peripherals by BluetoothService.peripheralsFlow.collectAsState()
                    // Recomputed on each emission of peripheralsFlow. The value is null while
                    // nothing fits, and DeviceAddSheetBody gets it as is.
                    val discoveredDevice = peripherals.firstOrNull { peripheral ->
                        device.matches(peripheral.bluetoothName) &&
                                savedDevices.orEmpty().none { it.identifier == peripheral.identifier }
                    }
                    // Setting addedDeviceType through onDeviceTypeChange moves the sheet to the
                    // confirmation on the next recomposition.
                    DeviceAddSheetBody(
                        model = model,
                        device = device,
                        discoveredDevice = discoveredDevice,
                        getActiveDevice = { peripheral -> peripheral.toBluetoothDevice() },
                        onDeviceTypeChange = { addedDeviceType = it }
                    )
                }
            }
        }
    }
}

/**
 * A program's device model names a supported device when either name holds the other.
 */
private fun BluetoothDevice.isModel(modelName: String): Boolean =
    modelName.isNotBlank() && (modelName.contains(displayName, ignoreCase = true) ||
            displayName.contains(modelName, ignoreCase = true) || matches(modelName))

/**
 * The kind of a device, as the add-device sheet records which kind was added.
 */
val BluetoothDevice.deviceUUID: UUID
    get() = UUID.nameUUIDFromBytes(displayName.toByteArray())

/**
 * Why bonding with a device failed; null stands for any other error.
 */
enum class BondingError {
    TimeoutError,
    ConnectionLostError,
}

/**
 * The messages of the device sheet go to the app's toaster (sdk_core showToast).
 */
object ToastState {
    /**
     * Returns the object itself, so ToastState.current.error(m) and ToastState.error(m) do the
     * same thing.
     */
    val current: ToastState get() = this

    fun error(message: String) = showToast(message)

    /**
     * Goes to the same showToast as error, so the two look the same.
     */
    fun warning(message: String) = showToast(message)
}

/**
 * Closes the device sheet (the bottom sheet that shows it).
 */
fun closeDeviceSheet() = hideBottomSheet()

/**
 * The PIN code the Satellite Online meter shows on its screen, asked before its serial is read.
 */
@Composable
fun SatelliteOnlinePinCodeContent(onConfirm: (String) -> Unit) {
    var code by remember { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        OutlinedTextField(
            value = code,
            onValueChange = { value -> if (value.all { it.isDigit() }) code = value },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
        )
        BaseButton(
            modifier = Modifier.fillMaxWidth(),
            text = org.jetbrains.compose.resources.stringResource(Res.string.ok),
            enabled = code.isNotEmpty(),
            onClick = { onConfirm(code) }
        )
    }
}

/**
 * One saved device in the profile: its picture, name and Bluetooth name, whether it is in range
 * now, and the button that removes it.
 */
@Composable
fun UserProfileDeviceItem(
    model: UserProfileScreenModel,
    peripheral: PeripheralModel,
    bluetoothDevices: Set<PeripheralModel>?,
) {
    // Keyed on the Bluetooth name, so the lookup runs again only when the name changes. The result
    // is null for a name that no supported device matches.
    val device = remember(peripheral.bluetoothName) {
        BluetoothService.supportedDevices.firstOrNull { it.matches(peripheral.bluetoothName) }
    }
    // A saved device is in range when bluetoothDevices holds one with the same identifier. A null
    // set means none is in range.
    val isInRange = bluetoothDevices.orEmpty().any { it.identifier == peripheral.identifier }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorSecondaryBackground, RoundedCornerShape(12.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An unknown device gets no picture, and the text column takes the freed width.
        if (device != null) {
            Image(
                painter = painterResource(device.image),
                contentDescription = null,
                modifier = Modifier.size(40.dp)
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp)
        ) {
            // Falls back to the raw Bluetooth name when no supported device matches.
            Text(
                text = device?.displayName ?: peripheral.bluetoothName,
                color = colorPrimaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            Text(
                text = "Модель (${peripheral.bluetoothName})",
                color = colorSecondaryText,
                fontSize = 12.sp
            )
            if (isInRange) {
                Text(
                    text = "Рядом",
                    color = Color(0xFF33A43E),
                    fontSize = 12.sp
                )
            }
        }
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_profile_device_remove),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(8.dp))
                .debouncedClickable { model.removeDevice(peripheral) },
            tint = Color.Unspecified
        )
    }
}
