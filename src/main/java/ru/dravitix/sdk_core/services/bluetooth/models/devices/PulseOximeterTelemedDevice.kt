/*
 * Describes a pulse oximeter for the Bluetooth layer. It supplies display resources, recognises
 * the device by a name prefix and reports a serial number built from the digits in the platform
 * device name. A single lazily created instance is shared through the companion object. The serial
 * is read without any GATT traffic, so readSerial only needs the peripheral's name.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.characteristicOf
import kotlin.uuid.Uuid
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.bpm_01
import ru.dravitix.sdk_core.resources.bpm_01_big
import ru.dravitix.sdk_core.resources.device_pulse_oximeter
import ru.dravitix.sdk_core.resources.pulse_oximeter_telemed_connect_desc

@OptIn(com.juul.kable.InternalKableApi::class)
class PulseOximeterTelemedDevice : BluetoothDevice() {

    companion object {

        /**
         * Created on first access; the default lazy mode is synchronized, so concurrent first
         * reads get the same object.
         */
        val instance: PulseOximeterTelemedDevice by lazy { PulseOximeterTelemedDevice() }

        val SERVICE_UUID = Uuid.fromLongs(((6178L and 4294967295L) shl 32) + 4096L, -9223371485494954757L)

        val CHAR_UUID = Uuid.fromLongs(((10846L and 4294967295L) shl 32) + 4096L, -9223371485494954757L)

        val serviceNus = Uuid.parse("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val charRx = Uuid.parse("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

    }

    override val displayType = Res.string.device_pulse_oximeter


    override val displayName: String = "Health Check-Up Pulse Oximeter"

    override val bluetoothPartNames: List<String> = listOf("PLX")

    override val image = Res.drawable.bpm_01

    val bigImage = Res.drawable.bpm_01_big

    override val connectDescription = Res.string.pulse_oximeter_telemed_connect_desc

    init {

        characteristicOf(SERVICE_UUID, CHAR_UUID)

        characteristicOf(serviceNus, charRx)

    }

    /**
     * Prefix match that is case-sensitive: "PLX-0421" matches, "My PLX" and "plx" do not.
     */
    override fun matches(bluetoothName: String): Boolean {
        bluetoothPartNames?.forEach { btName ->
            if (bluetoothName.startsWith(btName)) return true
        }
        return false
    }

    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onData: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // With no platform name, the literal "null" has no digits, so onData gets an empty string;
        // "PLX 0421" yields "0421". onError is never called here.
        val data = peripheral.bluetoothDevice.name ?: "null"
        val filtered = data.filter { it.isDigit() }
        onData(filtered)
    }

}
