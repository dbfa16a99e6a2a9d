/*
 * Holds one discovered Bluetooth peripheral as a serializable record of its name, identifier,
 * service UUIDs and last-seen seconds, with the live Kable advertisement and peripheral carried
 * alongside but kept out of serialization.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

// Kable's concrete Android classes are internal; these are the public types they implement
import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.PlatformAdvertisement as ScanResultAndroidAdvertisement
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.uuid.Uuid

@Serializable
data class PeripheralModel(
    val bluetoothName: String,
    val identifier: String,
    val uuids: List<Uuid> = emptyList(),
    var lastTimeInSec: Long?,
    @Transient
    val advertisement: ScanResultAndroidAdvertisement? = null,
    @Transient
    val peripheral: BluetoothDeviceAndroidPeripheral? = null
)
