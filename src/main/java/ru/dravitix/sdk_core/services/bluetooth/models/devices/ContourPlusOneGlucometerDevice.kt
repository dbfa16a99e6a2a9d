/*
 * Describes a glucose meter to the Bluetooth layer: display texts and images, the name fragment
 * that recognises it in scan results, and the characteristics for measurements and the serial
 * number. A caller tests a scanned name with matches and, once it has a peripheral, calls
 * readSerial, which reads the serial characteristic and hands the decoded text to onSerialRead.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.characteristicOf
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.contour_plus_one_connect_desc
import ru.dravitix.sdk_core.resources.device_glucose_meter
import ru.dravitix.sdk_core.resources.ic_contour_plus_one
import ru.dravitix.sdk_core.services.bluetooth.handleReadData

class ContourPlusOneGlucometerDevice : BluetoothDevice() {
    val glucoseMeasurementsCharacteristic = characteristicOf(GLUCOSE_SERVICE_UUID, GLUCOSE_MEASUREMENT_CHAR_UUID)
    val serialCharacteristic = characteristicOf(DEVICE_INFO_SERVICE_UUID, SERIAL_CHAR_UUID)

    override val displayType: StringResource = Res.string.device_glucose_meter

    override val displayName: String = "Contour Plus One"

    override val bluetoothPartNames: List<String> = listOf("Contour7804")

    override val image: DrawableResource = Res.drawable.ic_contour_plus_one

    private val bigImage: DrawableResource = Res.drawable.ic_contour_plus_one

    override val connectDescription: StringResource = Res.string.contour_plus_one_connect_desc

    override fun matches(bluetoothName: String): Boolean {
        // The substring test is case-sensitive: "Contour7804-A1" matches, "contour7804" does not.
        return bluetoothPartNames.any { name -> bluetoothName.contains(name) }
    }

    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onSerialRead: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The bytes are decoded as UTF-8, and both the read and the callback run inside
        // handleReadData, which is also given onError.
        handleReadData(onError) { onSerialRead(peripheral.read(serialCharacteristic).decodeToString()) }
    }

    companion object {
        /**
         * The lazy delegate builds one shared object on first access, but calling the constructor
         * directly still makes separate objects.
         */
        val instance: ContourPlusOneGlucometerDevice by lazy { ContourPlusOneGlucometerDevice() }
    }
}
