package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.WriteType
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Reads the serial number of a Satellite Online meter over its text protocol (Nordic UART):
 * after "pin.<PIN code>", the command "serial" is answered with "ser.<serial>", or with
 * "enter pincode first" when the meter did not take the PIN code.
 */
class SatelliteOnlineUtil(
    private val peripheral: BluetoothDeviceAndroidPeripheral,
    private val device: SatelliteOnlineDevice,
    private val pinCode: String,
    private val onData: (String) -> Unit,
    private val onError: (Throwable) -> Unit
) {
    private suspend fun send(command: String) {
        peripheral.write(device.characteristicWrite, command.encodeToByteArray(), WriteType.WithResponse)
    }

    suspend fun run() = coroutineScope {
        // The command is sent once the notifications are subscribed, so the reply is not missed
        val reply = peripheral.observe(device.characteristicNotify) { send("pin.$pinCode"); send("serial") }
            .map { it.decodeToString() }
            .first { it.startsWith("ser.") || it.contains("enter pincode first") }

        if (reply.startsWith("ser.")) onData(reply.replaceFirst("ser.", ""))
        else onError(IllegalStateException("PinCode: $reply"))
    }
}
