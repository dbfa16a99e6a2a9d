package ru.dravitix.sisdn.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Bonds (pairs) the phone with a Bluetooth device by its address.
 */
class Bonder {

    /**
     * Starts bonding with the device at identifier and waits until it is bonded. A device that is
     * already bonded returns at once unless forceBonding is set, which waits for the bonded state
     * again. Throws TimeoutCancellationException when bonding has not finished in time.
     */
    @SuppressLint("MissingPermission")
    suspend fun bond(context: Context, identifier: String, forceBonding: Boolean) {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val device = manager.adapter.getRemoteDevice(identifier)
        if (device.bondState == BluetoothDevice.BOND_BONDED && !forceBonding) return
        withTimeout(BOND_TIMEOUT_MILLIS) {
            if (device.bondState == BluetoothDevice.BOND_NONE && !device.createBond())
                error("Не удалось начать сопряжение с ${device.address}")
            while (device.bondState != BluetoothDevice.BOND_BONDED) {
                delay(500)
            }
        }
    }

    private companion object {
        const val BOND_TIMEOUT_MILLIS = 30_000L
    }
}
