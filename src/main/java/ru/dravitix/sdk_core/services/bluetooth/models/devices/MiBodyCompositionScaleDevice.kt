/*
 * Describes a body composition scale to the Bluetooth layer: display texts and images, the "MIBFS"
 * name fragment, and a characteristic built from the body composition service and measurement
 * UUIDs held in the companion object. readSerial does nothing here, so no serial number is
 * produced.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.characteristicOf
import kotlin.uuid.Uuid
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.device_scales
import ru.dravitix.sdk_core.resources.mi_body_composition_scale_connect_desc
import ru.dravitix.sdk_core.resources.scales
import ru.dravitix.sdk_core.resources.scales_big

class MiBodyCompositionScaleDevice : BluetoothDevice() {
    override val displayType: StringResource = Res.string.device_scales

    override val displayName: String = "Xiaomi Mi Body Composition Scale 2"

    override val bluetoothPartNames: List<String> = listOf("MIBFS")

    override val image: DrawableResource = Res.drawable.scales

    private val bigImage: DrawableResource = Res.drawable.scales_big

    override val connectDescription: StringResource = Res.string.mi_body_composition_scale_connect_desc

    val weightCharacteristic = characteristicOf(SERVICE_BODY_COMPOSITION, CHAR_BODY_COMPOSITION_MEASUREMENT)

    override fun matches(bluetoothName: String): Boolean {
        // The match is a case-sensitive substring test, so "A1MIBFS" matches and "mibfs" does not.
        return bluetoothPartNames.any { name -> bluetoothName.contains(name) }
    }

    override suspend fun readSerial(
        peripheral: BluetoothDeviceAndroidPeripheral,
        onSerialRead: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
    }

    companion object {
        /**
         * The lazy delegate creates one shared object on first access, but direct constructor
         * calls still make new ones.
         */
        val instance: MiBodyCompositionScaleDevice by lazy { MiBodyCompositionScaleDevice() }

        // 16-bit UUIDs 0x181B and 0x2A9C on the Bluetooth base UUID
        val SERVICE_BODY_COMPOSITION = Uuid.fromLongs((0x181BL shl 32) + 0x1000L, -9223371485494954757L)
        /**
         * The high half is (0x2A9C shl 32) + 0x1000 = 0x00002A9C00001000, which gives the first
         * groups 00002a9c-0000-1000. The low half is the same constant used for the service UUID.
         */
        val CHAR_BODY_COMPOSITION_MEASUREMENT = Uuid.fromLongs((0x2A9CL shl 32) + 0x1000L, -9223371485494954757L)
    }
}
