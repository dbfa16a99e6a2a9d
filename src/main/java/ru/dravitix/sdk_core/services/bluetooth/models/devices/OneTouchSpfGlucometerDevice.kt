/*
 * Describes a glucose meter to the Bluetooth layer: display texts and images, the "OneTouch" name
 * fragment, a measurements characteristic on a vendor service, and a serial number characteristic.
 * readSerial reads and decodes the serial. initiateBonding connects the peripheral and then hands
 * bonding to the shared BloodPressureOmronM4Device object. The vendor UUIDs in the companion
 * object differ only in their first group.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.characteristicOf
import kotlin.uuid.Uuid
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.device_glucose_meter
import ru.dravitix.sdk_core.resources.one_touch_select_plus_flex_connect_desc
import ru.dravitix.sdk_core.resources.onetouch_select_plus_flex
import ru.dravitix.sdk_core.resources.onetouch_select_plus_flex_big
import ru.dravitix.sdk_core.services.bluetooth.handleReadData
import ru.dravitix.sdk_core.util.launchIO

class OneTouchSpfGlucometerDevice : BluetoothDevice() {

    override val displayType: StringResource = Res.string.device_glucose_meter

    override val displayName: String = "OneTouch Select Plus Flex"

    override val bluetoothPartNames: List<String> = listOf("OneTouch")

    override val image: DrawableResource = Res.drawable.onetouch_select_plus_flex

    private val bigImage: DrawableResource = Res.drawable.onetouch_select_plus_flex_big

    override val connectDescription: StringResource = Res.string.one_touch_select_plus_flex_connect_desc

    /**
     * Pairs the vendor service with the af9df7a3 characteristic from the companion object.
     */
    val measurementsCharacteristic = characteristicOf(SERVICE_UUID, MEASUREMENTS_CHAR_UUID)

    override fun matches(bluetoothName: String): Boolean {
        // Case-sensitive: "OneTouch 1234" matches, "onetouch" does not.
        return bluetoothPartNames.any { name -> bluetoothName.contains(name) }
    }

    val serialCharacteristic = characteristicOf(DEVICE_INFO_SERVICE_UUID, SERIAL_CHAR_UUID)

    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onSerialRead: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // This is the same path as the other meters: the bytes are decoded as UTF-8 inside
        // handleReadData, which is given onError.
        handleReadData(onError) { onSerialRead(peripheral.read(serialCharacteristic).decodeToString()) }
    }

    suspend fun initiateBonding(
        peripheral: BluetoothDeviceAndroidPeripheral
    ) {
        // Suspends until connect() completes and only then launches the bonding call, so
        // bonding is never started before the connection has finished.
        peripheral.connect().launchIO {
            // Runs the bonding logic of BloodPressureOmronM4Device's shared instance on the same
            // peripheral; the value returned by connect() is the receiver of launchIO.
            BloodPressureOmronM4Device.instance.initiateBonding(peripheral)
        }
    }

    companion object {
        val instance: OneTouchSpfGlucometerDevice by lazy { OneTouchSpfGlucometerDevice() }

        val SERVICE_UUID = Uuid.parse("af9df7a1-e595-11e3-96b4-0002a5d5c51b")
        val MEASUREMENTS_CHAR_UUID = Uuid.parse("af9df7a3-e595-11e3-96b4-0002a5d5c51b")
        val XXX_CHAR_UUID = Uuid.parse("af9df7a2-e595-11e3-96b4-0002a5d5c51b")
    }
}
