/*
 * Exposes Bluetooth and location on/off state and the bonded device list as observable StateFlows.
 */
package ru.dravitix.sdk_core

import kotlinx.coroutines.flow.StateFlow
import ru.dravitix.sdk_core.services.bluetooth.models.BondedDevice

interface IPlatformBluetooth {
    val isBluetoothEnabled: StateFlow<Boolean>
    val isLocationEnabled: StateFlow<Boolean>

    val bondedDevices: StateFlow<List<BondedDevice>>
}
