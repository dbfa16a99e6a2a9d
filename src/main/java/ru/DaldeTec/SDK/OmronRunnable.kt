/*
 * Connects to the Omron device in two steps. classId 1 runs on scanHandler after the scan finds
 * the device and starts classId 0 on a new thread only if the session is still active; classId 0
 * attaches a fresh OmronSessionCallback to the shared OmronCallback and opens a GATT connection to
 * the address, storing it in OmronCallback.gatt.
 */
package ru.DaldeTec.SDK

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import ru.DaldeTec.SDK.model.PMObj

internal class OmronRunnable(
    private val macAddress: String,
    private val pm: PMObj,
    private val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val mac = macAddress
                val callback = OmronSessionCallback(mac, pm)
                val omronCallback = OmronConnect.omronCallback!!
                omronCallback.callback = callback
                val adapter = omronCallback.adapter
                if (adapter == null) {
                    callback.onError("BluetoothAdapter не инициализирован")
                    return
                }
                val device = adapter.getRemoteDevice(mac)

                // Подключаемся к GATT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ActivityCompat.checkSelfPermission(
                        OmronCallback.context!!,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    callback.onError("Нет разрешения BLUETOOTH_CONNECT")
                    return
                }
                // autoConnect false asks for a direct connection; GATT events go to the
                // gattCallback of the OmronCallback created in connect.
                OmronCallback.gatt = device.connectGatt(
                    OmronCallback.context,
                    false,
                    omronCallback.gattCallback
                )
            }
            else -> {
                if (OmronConnect.activeExecute) Thread(OmronRunnable(macAddress, pm, 0)).start()
            }
        }
    }
}
