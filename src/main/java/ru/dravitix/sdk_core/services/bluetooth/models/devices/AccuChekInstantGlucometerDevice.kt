/*
 * Describes a glucose meter that can be picked out by its advertised Bluetooth name and whose
 * serial number is read from a GATT characteristic. The Kable characteristic handles are built
 * once per instance from service and characteristic UUID constants. matches checks scanned names
 * against bluetoothPartNames, and readSerial then reads a connected peripheral through
 * handleReadData. A single shared object is reached through the lazily created companion instance.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.Characteristic
import com.juul.kable.characteristicOf

import kotlin.uuid.ExperimentalUuidApi

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.accu_chek_instant
import ru.dravitix.sdk_core.resources.accu_chek_instant_big
import ru.dravitix.sdk_core.resources.accu_chek_instant_connect_desc
import ru.dravitix.sdk_core.resources.device_glucose_meter
import ru.dravitix.sdk_core.services.bluetooth.handleReadData

@OptIn(ExperimentalUuidApi::class)
class AccuChekInstantGlucometerDevice : BluetoothDevice() {
    override val displayName: String = "Accu-Chek Instant"
    override val displayType: StringResource = Res.string.device_glucose_meter
    override val bluetoothPartNames: List<String> = listOf(
        "meter+"
    )
    override val image: DrawableResource = Res.drawable.accu_chek_instant
    private val bigImage: DrawableResource = Res.drawable.accu_chek_instant_big
    override val connectDescription: StringResource = Res.string.accu_chek_instant_connect_desc

    private val glucoseMeasurement: Characteristic = characteristicOf(
        service = GLUCOSE_SERVICE_UUID,
        characteristic = GLUCOSE_MEASUREMENT_CHAR_UUID
    )

    private val serialCharacteristic: Characteristic = characteristicOf(
        service = DEVICE_INFO_SERVICE_UUID,
        characteristic = SERIAL_CHAR_UUID
    )

    private val recordsAccessPoint: Characteristic = characteristicOf(
        service = GLUCOSE_SERVICE_UUID,
        characteristic = RECORD_ACCESS_CONTROL_POINT_CHAR_UUID
    )

    /**
     * Prints each request as a bracketed decimal list, so the bytes 1 and 1 are logged as "RACP
     * request: [1, 1]".
     */
    private val racpRequestLogger: (ByteArray) -> Unit = { request ->
        println("RACP request: ${request.contentToString()}")
    }

    /**
     * Matching is a case-sensitive substring check, so "meter+ 1234" matches and "Meter+ 1234"
     * does not; with an empty bluetoothPartNames list nothing matches.
     */
    override fun matches(bluetoothName: String): Boolean {
        return bluetoothPartNames.any { bluetoothName.contains(it) }
    }

    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onSerialRead: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Failures while reading are reported through onError
        handleReadData(onError) {
            // The raw characteristic bytes are decoded as UTF-8 and passed on as they arrive, with
            // no trimming or validation.
            onSerialRead(peripheral.read(serialCharacteristic).decodeToString())
        }
    }

    companion object {
        /**
         * The instance is created on first access and then shared by every caller; Kotlin's
         * default lazy initialisation is synchronized.
         */
        val instance: AccuChekInstantGlucometerDevice by lazy { AccuChekInstantGlucometerDevice() }
    }
}
