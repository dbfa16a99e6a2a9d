/*
 * Saves the entered code as the PIN, closes the dialog, then reads the peripheral's serial over
 * Bluetooth. The result goes to one of two callbacks, depending on whether that serial has an
 * active monitoring program. A failed read shows the given error toast and closes the bottom
 * sheet.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.runtime.MutableState
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sdk_core.services.bluetooth.models.devices.toBluetoothDevice
import ru.dravitix.sdk_core.services.message.hideBottomSheet
import ru.dravitix.sdk_core.services.message.hideDialog
import ru.dravitix.sdk_core.services.message.showToast

suspend fun confirmDeviceAdd(
    screenModel: UserProfileScreenModel,
    concretedPeripheral: PeripheralModel,
    code: MutableState<String>,
    onAddDevice: (PeripheralModel) -> Unit,
    onNotProgramMonitoringForDevice: (PeripheralModel) -> Unit,
    addDeviceError: String
) {
    // The code is stored and the dialog hidden before the read begins, so neither waits on the
    // serial result.
    screenModel.satelliteOnlinePrefs.setPinCode(
        code.value
    )
    hideDialog()
    concretedPeripheral.toBluetoothDevice().readSerial(
        tyIMSPeripheral = concretedPeripheral,
        onRead = { serial, _ ->

            if (serial != null && screenModel.istokService.checkActiveMonitoringProgramsDevice(serial = serial)) {
                onAddDevice(concretedPeripheral)
            } else {
                // A null serial also ends up here, handled the same as a device with no active
                // program.
                onNotProgramMonitoringForDevice(concretedPeripheral)
            }
        },
        onError = {
            showToast(addDeviceError)
            hideBottomSheet()
        }
    )
}
