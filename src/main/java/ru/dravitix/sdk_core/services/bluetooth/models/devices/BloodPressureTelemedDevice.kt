/*
 * Describes a second blood pressure monitor model with its display resources and the name prefix
 * that recognises it. Its readSerial reads no characteristic. It builds the serial from the
 * Bluetooth name already held by the Android device object, keeping only the digits. The base
 * class still calls it only after the connection reaches Connected. The companion holds one lazily
 * built shared instance.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.characteristicOf
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.blood_pressure_telemed_connect_desc
import ru.dravitix.sdk_core.resources.bpm_01
import ru.dravitix.sdk_core.resources.bpm_01_big
import ru.dravitix.sdk_core.resources.device_tonometer

@OptIn(ExperimentalUuidApi::class, com.juul.kable.InternalKableApi::class)
class BloodPressureTelemedDevice : BluetoothDevice() {

    override val displayType = Res.string.device_tonometer

    override val displayName = "Health Check-Up BPM-01"

    override val image = Res.drawable.bpm_01

    private val imageBig: DrawableResource = Res.drawable.bpm_01_big

    override val bluetoothPartNames: List<String> = listOf("BP0")

    override val connectDescription: StringResource = Res.string.blood_pressure_telemed_connect_desc

    private val characteristic = characteristicOf(SERVICE_UUID, CHAR_UUID)

    /**
     * Prefix test: "BP0123" matches, but "BPM-1" does not, because the third character differs.
     * The same difference means no name can match both this prefix and "BPM-".
     */
    override fun matches(bluetoothName: String): Boolean {
        return bluetoothPartNames.any { name ->
            bluetoothName.startsWith(name)
        }
    }

    override suspend fun readSerial(peripheral: BluetoothDeviceAndroidPeripheral,
                                    onSerialRead: (String) -> Unit,
                                    onError: (Throwable) -> Unit) {
        // A null name becomes the text "null", which has no digits, so the serial is then an empty
        // string.
        val rawString = (peripheral.bluetoothDevice.name ?: "null")
        // Keeps the digits in their order, so "BP012A3" gives "0123". isDigit also accepts
        // non-ASCII Unicode digits.
        val numeric = buildString {
            for (char in rawString) {
                if (char.isDigit()) {
                    append(char)
                }
            }
        }
        // The result is reported even when it is empty; this path never calls onError.
        onSerialRead(numeric)
    }

    companion object {
        val SERVICE_UUID = Uuid.parse("0000ffe0-0000-1000-8000-00805f9b34fb")
        val CHAR_UUID    = Uuid.parse("0000ffe1-0000-1000-8000-00805f9b34fb")

        val instance: BloodPressureTelemedDevice by lazy { BloodPressureTelemedDevice() }
    }
}
