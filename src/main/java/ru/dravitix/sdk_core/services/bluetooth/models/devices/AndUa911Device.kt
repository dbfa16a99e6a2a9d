/*
 * Describes a blood pressure monitor that is recognised by a fragment of its advertised Bluetooth
 * name. Unlike the meters that read a serial characteristic, it reports the peripheral's Bluetooth
 * address as its serial. The measurement characteristic is built from UUIDs parsed once in the
 * companion object. The companion also holds one lazily created shared instance.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.Characteristic
import com.juul.kable.characteristicOf

import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.and_ua_911
import ru.dravitix.sdk_core.resources.and_ua_911_big
import ru.dravitix.sdk_core.resources.and_ua_911_connect_desc
import ru.dravitix.sdk_core.resources.device_tonometer
import ru.dravitix.sdk_core.services.bluetooth.handleReadData

@OptIn(ExperimentalUuidApi::class)
class AndUa911Device : BluetoothDevice() {
    override val displayType: StringResource = Res.string.device_tonometer
    override val displayName: String = "AND UA-911BT-C"
    override val bluetoothPartNames: List<String> = listOf(
        "UA-651"
    )
    override val image: DrawableResource = Res.drawable.and_ua_911
    private val bigImage: DrawableResource = Res.drawable.and_ua_911_big
    override val connectDescription: StringResource = Res.string.and_ua_911_connect_desc

    /**
     * The companion UUIDs are initialised before any instance is built, so this field always sees
     * parsed values.
     */
    private val measurementCharacteristic: Characteristic = characteristicOf(SERVICE_UUID, CHAR_UUID)

    override fun matches(bluetoothName: String): Boolean {
        // The check is a case-sensitive substring test, so a scanned name such as "X UA-651 Y"
        // matches and "ua-651" does not.
        return bluetoothPartNames.any { bluetoothName.contains(it) }
    }

    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onSerialRead: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        handleReadData(onError) {
            // No GATT read happens here: the serial is the address string the peripheral already
            // exposes, so the call only fails if reading that property throws.
            onSerialRead(peripheral.address)
        }
    }

    companion object {
        /**
         * The instance is created lazily on first access and shared afterwards.
         */
        val instance: AndUa911Device by lazy { AndUa911Device() }
        /**
         * Uuid.parse accepts either letter case, so mixed-case constants parse to the same kind of
         * value.
         */
        val SERVICE_UUID = Uuid.parse("00001810-0000-1000-8000-00805F9B34FB")
        val CHAR_UUID = Uuid.parse("00002a35-0000-1000-8000-00805f9b34fb")
    }
}
