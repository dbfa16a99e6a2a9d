/*
 * Describes one blood pressure monitor model for the Bluetooth layer: its display resources, the
 * name prefix that recognises it in a scan, and how its serial number is read. The base class
 * connects the peripheral and calls readSerial once the connection state is Connected. This
 * override then reads a characteristic and decodes its bytes to a string. The companion holds one
 * lazily built shared instance.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.characteristicOf
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.blood_pressure_sber_connect_desc
import ru.dravitix.sdk_core.resources.device_tonometer
import ru.dravitix.sdk_core.resources.sber_bpm
import ru.dravitix.sdk_core.resources.sber_bpm_big
import ru.dravitix.sdk_core.services.bluetooth.handleReadData

@OptIn(ExperimentalUuidApi::class)
class BloodPressureSberDevice : BluetoothDevice() {

    override val displayType = Res.string.device_tonometer

    override val displayName = "Сбер Здоровье"

    override val image = Res.drawable.sber_bpm

    private val imageBig: DrawableResource = Res.drawable.sber_bpm_big

    override val bluetoothPartNames: List<String> = listOf("BPM-")

    override val connectDescription: StringResource = Res.string.blood_pressure_sber_connect_desc

    private val characteristic = characteristicOf(SERVICE_UUID, CHAR_UUID)

    /**
     * Case-sensitive prefix test: "BPM-A1" matches, while "bpm-A1" or "X BPM-A1" does not.
     */
    override fun matches(bluetoothName: String): Boolean {
        return bluetoothPartNames.any { name ->
            bluetoothName.startsWith(name)
        }
    }

    override suspend fun readSerial(peripheral: BluetoothDeviceAndroidPeripheral,
                                    onSerialRead: (String) -> Unit,
                                    onError: (Throwable) -> Unit) {
        // The read runs inside handleReadData, which is given onError; the bytes read are decoded
        // as UTF-8 and passed to onSerialRead.
        handleReadData(onError) { onSerialRead(peripheral.read(characteristicOf(DEVICE_INFO_SERVICE_UUID, SERIAL_CHAR_UUID)).decodeToString()) }
    }

    companion object {
        val SERVICE_UUID = Uuid.parse("000018f0-0000-1000-8000-00805f9b34fb")
        val CHAR_UUID    = Uuid.parse("00002af0-0000-1000-8000-00805f9b34fb")

        /**
         * Built on first access and then reused, so all callers share one isConnected flow and one
         * connection scope for this model.
         */
        val instance: BloodPressureSberDevice by lazy { BloodPressureSberDevice() }

    }
}
