package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.norlenex.kable.BluetoothDeviceAndroidPeripheral
import com.norlenex.kable.ScanResultAndroidAdvertisement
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
