/*
 * Describes a blood pressure monitor that is recognised by either of two advertised name
 * fragments. It reads its serial from the Device Information characteristic. initiateBonding opens
 * a connection and subscribes to blood pressure measurement notifications, ending the connection
 * once data arrives. Name matching, serial reading and the lazily created shared instance work the
 * same way as for the other device models.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.characteristicOf

import kotlin.uuid.ExperimentalUuidApi

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.blood_pressure_omron_connect_desc
import ru.dravitix.sdk_core.resources.device_tonometer
import ru.dravitix.sdk_core.resources.omron_m4
import ru.dravitix.sdk_core.resources.omron_m4_big
import ru.dravitix.sdk_core.services.bluetooth.handleReadData
import ru.dravitix.sdk_core.util.launchIO

@OptIn(ExperimentalUuidApi::class)
class BloodPressureOmronM4Device : BluetoothDevice() {
    override val displayName: String = "Omron M4 Intelli IT"
    override val displayType: StringResource = Res.string.device_tonometer
    override val bluetoothPartNames: List<String> = listOf(
        "mart_",
        "Intelli"
    )
    override val image: DrawableResource = Res.drawable.omron_m4
    private val bigImage: DrawableResource = Res.drawable.omron_m4_big
    override val connectDescription: StringResource = Res.string.blood_pressure_omron_connect_desc

    // Connects, waits for the first measurement notification and then disconnects
    suspend fun initiateBonding(peripheral: BluetoothDeviceAndroidPeripheral) {
        peripheral.connect().launchIO {
            // The characteristic handle is built anew on every call rather than kept as a field.
            val characteristic = characteristicOf(
                service = BLOOD_PRESSURE_SERVICE_UUID,
                characteristic = BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID
            )
            val data = peripheral.observe(characteristic)
            // The received value is ignored and each emission calls disconnect, so only the
            // arrival of a notification matters.
            data.collect {
                peripheral.disconnect()
            }
        }
    }

    override fun matches(bluetoothName: String): Boolean {
        // Either fragment is enough and the test is case-sensitive, so "M4 Intelli IT" matches
        // while "m4 intelli it" does not.
        return bluetoothPartNames.any { bluetoothName.contains(it) }
    }

    /**
     * The serial number of the Device Information service.
     */
    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onSerialRead: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The characteristic handle is created per call, and the bytes read are decoded as UTF-8
        // and passed to onSerialRead without trimming.
        handleReadData(onError) { onSerialRead(peripheral.read(characteristicOf(DEVICE_INFO_SERVICE_UUID, SERIAL_CHAR_UUID)).decodeToString()) }
    }

    companion object {
        /**
         * The shared instance is created on first access.
         */
        val instance: BloodPressureOmronM4Device by lazy { BloodPressureOmronM4Device() }
    }
}
