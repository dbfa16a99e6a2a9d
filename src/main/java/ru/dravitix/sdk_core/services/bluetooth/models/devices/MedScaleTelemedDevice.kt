/*
 * Describes a scale to the Bluetooth layer with display texts, images and a name fragment for
 * recognising it in scan results; it declares no characteristics, and its readSerial reads
 * nothing.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.device_scales
import ru.dravitix.sdk_core.resources.empty
import ru.dravitix.sdk_core.resources.scales
import ru.dravitix.sdk_core.resources.scales_big

class MedScaleTelemedDevice : BluetoothDevice() {

    override val displayType: StringResource = Res.string.device_scales

    override val displayName: String = "Scale Weight"

    override val bluetoothPartNames: List<String> = listOf("Scale")

    override val image: DrawableResource = Res.drawable.scales

    private val bigImage: DrawableResource = Res.drawable.scales_big

    override val connectDescription: StringResource = Res.string.empty

    override fun matches(bluetoothName: String): Boolean {
        // Any name containing "Scale" matches, for example "Scale" and "BodyScale7", but "scale"
        // does not, since contains is case-sensitive.
        return bluetoothPartNames.any { name -> bluetoothName.contains(name) }
    }

    /**
     * Returns at once without calling onSerialRead or onError, so a caller waiting on either
     * callback gets neither.
     */
    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onSerialRead: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
    }

    companion object {
        val instance: MedScaleTelemedDevice by lazy { MedScaleTelemedDevice() }
    }
}
