/*
 * Holds a bonded Bluetooth device's name, peripheral name and identifier.
 */
package ru.dravitix.sdk_core.services.bluetooth.models

data class BondedDevice(val name: String, val peripheralName: String, val identifier: String)
