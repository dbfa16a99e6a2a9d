/*
 * Describes the Satellite Online glucose meter for the Bluetooth layer. It matches devices by a
 * name substring and supplies display resources. It builds notify and write characteristic handles
 * on one service. Reading is handed to SatelliteOnlineUtil together with a PIN code taken from
 * SatelliteOnlinePrefs. Constructing the class requires SdkCoreKoin to be initialised, because the
 * preferences are resolved when the object is created.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.characteristicOf
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.firstOrNull
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.device_glucose_meter
import ru.dravitix.sdk_core.resources.ic_satellite_online_2
import ru.dravitix.sdk_core.resources.satellite_online_connect_desc
import ru.dravitix.sdk_core.services.bluetooth.handleReadData
import ru.dravitix.sdk_core.di.SdkCoreKoin

class SatelliteOnlineDevice : BluetoothDevice() {

    companion object {
        /**
         * If construction throws because Koin is not ready, lazy records no value and tries again
         * on the next access.
         */
        val instance: SatelliteOnlineDevice by lazy { SatelliteOnlineDevice() }

        val SERVICE_UUID = Uuid.parse("6e400001-b5a3-f393-e0a9-e50e24dcca9e")

        val CHAR_WRITE_UUID = Uuid.parse("6e400002-b5a3-f393-e0a9-e50e24dcca9e")

        val CHAR_NOTIFI_UUID = Uuid.parse("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

        /**
         * 0x2902 is the standard Client Characteristic Configuration Descriptor, the descriptor
         * used to enable notifications.
         */
        val CCCD_UUID = Uuid.parse("00002902-0000-1000-8000-00805f9b34fb")
    }

    override val displayType = Res.string.device_glucose_meter

    override val displayName: String = "Satellite Online"

    override val bluetoothPartNames: List<String> = listOf("Satellite")

    override val image = Res.drawable.ic_satellite_online_2

    val bigImage = Res.drawable.ic_satellite_online_2

    override val connectDescription = Res.string.satellite_online_connect_desc

    /**
     * Resolved eagerly: when SdkCoreKoin has no instance, the constructor throws
     * IllegalArgumentException and no device object exists.
     */
    private val satelliteOnlinePrefs = SdkCoreKoin.getOrNull()?.get<SatelliteOnlinePrefs>()
        ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")

    /**
     * Both handles point at SERVICE_UUID and are public, so code holding this device can reach
     * them.
     */
    val characteristicNotify = characteristicOf(SERVICE_UUID, CHAR_NOTIFI_UUID)

    val characteristicWrite = characteristicOf(SERVICE_UUID, CHAR_WRITE_UUID)

    /**
     * Substring match that is case-sensitive: "My Satellite 01" matches, "satellite" does not.
     */
    override fun matches(bluetoothName: String): Boolean {
        bluetoothPartNames?.forEach { btName ->
            if (bluetoothName.contains(btName)) return true
        }
        return false
    }

    /**
     * Only the first PIN emission is used. A null PIN or an empty flow throws
     * IllegalStateException to the caller rather than going through onError. A present PIN is
     * returned by also, so the elvis branch does not run after a successful read.
     */
    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onData: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The device cannot be read without a stored PIN code
        satelliteOnlinePrefs.pinCodeFlow.firstOrNull()?.also { pinCode ->
            handleReadData(onError) {
                // Both callbacks go to the util, so readings and failures are reported through
                // onData and onError, and handleReadData also receives onError.
                val sou = SatelliteOnlineUtil(
                    peripheral = peripheral,
                    device = this@SatelliteOnlineDevice,
                    pinCode = pinCode,
                    onData = onData,
                    onError = onError
                )
                sou.run()
            }
        } ?: run {
            throw IllegalStateException("Пин код для устройства 'satellite online' не установлен")
        }
    }
}
