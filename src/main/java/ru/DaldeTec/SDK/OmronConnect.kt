/*
 * Drives one Omron connection session at a time through static state shared with OmronScanCallback
 * and OmronRunnable. init must run first: only its first call sets up the BleManager and context,
 * and every call replaces the device callback. connect checks preconditions, tears down any
 * earlier scanner, creates a fresh OmronCallback, starts a scan whose OmronScanCallback looks for
 * the given address, and arms an 8-second timeout. The scan either finds the device and hands off
 * to OmronRunnable, or ends through stopWithError, which stops scanning, clears activeExecute and
 * reports the failure.
 */
package ru.DaldeTec.SDK

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

import androidx.core.app.ActivityCompat

import com.clj.fastble.BleManager

import java.util.UUID

import ru.DaldeTec.SDK.model.PMObj

/**
 * All state and behaviour live in the companion object, so the class is used statically and is
 * never instantiated.
 */
abstract class OmronConnect : ConnectBase() {

    companion object {

        /**
         * Set by connect when a session starts and cleared by stopWithError; while set, connect
         * only reports status 3, and OmronRunnable with classId 1 skips the connection once it is
         * false.
         */
        var activeExecute = false
        /**
         * Set once by the first init; connect refuses to run before it because localManager and
         * localContext are only assigned there.
         */
        var initialize = false
        var omronCallback: OmronCallback? = null
        /**
         * Address of the latest session that passed the checks; stopWithError reports status 5 for
         * this value.
         */
        var localMacAddress: String? = null
        /**
         * Passed as the model into each Tonometr observation built by OmronResultConsumer.
         */
        var modelNumber = "M4 Intelli IT"
        var localCallback: DeviceCallBack? = null
        var localContext: Context? = null

        var localManager: BleManager? = null
        /**
         * Only the first call creates the BleManager and keeps the context; later calls just swap
         * in the new DeviceCallBack, so the first context stays in use. The manager gets the
         * application context, while localContext keeps the context as given.
         */
        @JvmStatic
        fun init(context: Context, deviceCallBack: DeviceCallBack) {
            if (!initialize) {
                localManager = BleManager.getInstance()
                localManager!!.init(context.applicationContext as Application?)
                LogService.i("" + localManager!!.scanRuleConfig)
                localContext = context
                initialize = true
                activeExecute = false
            }
            localCallback = deviceCallBack
            val serviceDataMap: MutableMap<UUID, ByteArray> =
                HashMap()
            val hashKey: UUID = OmronCallback.PARENT_SERVICE
        }

        /**
         * Scanner and callback of the running scan; connect sets them together and both are
         * cleared together, and OmronScanCallback ignores results once scanCallback is null.
         */
        var scanner: BluetoothLeScanner? = null

        var scanCallback: OmronScanCallback? = null

        /**
         * Runs on the main looper and carries both the scan timeout and the delayed connect posted
         * by OmronScanCallback.
         */
        val scanHandler = Handler(Looper.getMainLooper())
        var scanTimeoutRunnable: Runnable? = null

        /**
         * Cancels the pending timeout first so it cannot fire after a successful find, stops the
         * scan only when scanner and callback both exist and BLUETOOTH_SCAN is granted, and clears
         * both fields in every case; an exception from stopScan is only logged.
         */
        fun stopAdvertisementScan() {
            scanTimeoutRunnable?.let {
                scanHandler.removeCallbacks(it)
                scanTimeoutRunnable = null
            }
            val s = scanner
            val cb = scanCallback
            if (s != null && cb != null && ActivityCompat.checkSelfPermission(
                    localContext!!, Manifest.permission.BLUETOOTH_SCAN
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    s.stopScan(cb)
                } catch (e: Exception) {
                    LogService.w("Ошибка остановки Omron scan: ${e.message}")
                }
            }
            scanner = null
            scanCallback = null
        }

        /**
         * Ends the session: stops scanning, clears activeExecute so a connect still waiting on
         * scanHandler is skipped, disconnects OmronCallback, then reports the exception for mac
         * and status 5 for localMacAddress. Callers return right after it.
         */
        fun stopWithError(mac: String, message: String) {
            LogService.w(message)
            stopAdvertisementScan()
            activeExecute = false
            OmronCallback.disconnect()
            localCallback?.onException(mac, Exception(message))
            localCallback?.onStatusDevice(localMacAddress, 5)
        }

        /**
         * Preconditions are checked in order: initialization, BLE support, Bluetooth on, non-empty
         * address; only the first failure reaches onException, the others just log and return.
         * With a session already active it reports status 3 and does nothing else.
         */
        fun connect(
            deviceIdentify: String?,
            mFixedPM: PMObj,
            syncOnly: Boolean
        ) {
            // предусловия
            if (!initialize) {
                LogService.w(
                    "DeviceService not initialize, method: " + ConnectNotInitializedLog::class.java + "." +
                        ConnectNotInitializedLog::class.java.enclosingMethod + " not execute"
                )
                localCallback?.onException(deviceIdentify, Exception(""))
                return
            }
            // localManager is non-null here because initialize is only set after it is assigned.
            if (!localManager!!.isSupportBle) {
                LogService.w(
                    "Bluetooth is not supported: " + BleNotSupportedLog::class.java + "." +
                        BleNotSupportedLog::class.java.enclosingMethod + " not execute"
                )
                return
            }
            if (!localManager!!.isBlueEnable) {
                LogService.w(
                    "Bluetooth is not enable " + BluetoothDisabledLog::class.java + "." +
                        BluetoothDisabledLog::class.java.enclosingMethod + " not execute"
                )
                return
            }
            if (deviceIdentify.isNullOrEmpty()) {
                LogService.w(
                    "MacAddress is null " + MacAddressMissingLog::class.java + "." +
                        MacAddressMissingLog::class.java.enclosingMethod + " not execute"
                )
                return
            }
            if (activeExecute) {
                localCallback!!.onStatusDevice(deviceIdentify, 3)
            } else {
                // Stored before any failure below, so stopWithError reports status for this
                // address.
                localMacAddress = deviceIdentify
                // Останавливаем оставшийся от прошлого запуска сканер
                scanTimeoutRunnable?.let {
                    scanHandler.removeCallbacks(it)
                    scanTimeoutRunnable = null
                }
                val oldScanner = scanner
                val oldCallback = scanCallback
                // Cleared first, so even if stopScan throws below, the old scanner is no longer
                // treated as the running one.
                scanner = null
                scanCallback = null
                if (oldScanner != null && oldCallback != null) {
                    val context = localContext
                    if (context != null) {
                        ActivityCompat.checkSelfPermission(
                            context, Manifest.permission.BLUETOOTH_SCAN
                        )
                        try {
                            oldScanner.stopScan(oldCallback)
                            LogService.i("Старый BLE-сканер Omron уничтожен")
                        } catch (e: Exception) {
                            LogService.w("Не удалось остановить старый BLE-сканер Omron: ${e.message}")
                        }
                    }
                }

                // Set before the adapter checks; each failure path below goes through
                // stopWithError, which clears it again.
                activeExecute = true
                OmronCallback.syncTimeOnly = syncOnly
                // Инициализируем контроллер
                omronCallback = OmronCallback(localContext!!)

                // BLE scanner (Omron)
                ActivityCompat.checkSelfPermission(
                    localContext!!, Manifest.permission.BLUETOOTH_SCAN
                )

                val bm =
                    localContext!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
                if (bm == null) {
                    stopWithError(deviceIdentify, "BluetoothManager недоступен")
                    return
                }

                val adapter = bm.adapter
                if (adapter == null) {
                    stopWithError(deviceIdentify, "BluetoothAdapter недоступен")
                    return
                }
                if (!adapter.isEnabled) {
                    stopWithError(deviceIdentify, "Bluetooth выключен")
                    return
                }

                ActivityCompat.checkSelfPermission(
                    localContext!!, Manifest.permission.BLUETOOTH_SCAN
                )
                scanner = adapter.bluetoothLeScanner
                if (scanner == null) {
                    stopWithError(deviceIdentify, "BLE-сканер недоступен")
                    return
                }
                // classId 0 selects the single-address Omron mode of OmronScanCallback.
                scanCallback = OmronScanCallback(
                    0,
                    deviceIdentify,
                    mFixedPM
                )
                try {
                    LogService.i("Запуск BLE-сканирования Omron: $deviceIdentify")
                    scanner!!.startScan(scanCallback!!)
                    // Drops any timeout still pending, so at most one is armed for this session.
                    scanTimeoutRunnable?.let { scanHandler.removeCallbacks(it) }
                    // If the device is not found ready within 8 000 ms, the runnable ends the
                    // session; stopAdvertisementScan removes it when the device is found.
                    val timeoutMs = 8_000L
                    val runnable = Runnable {
                        stopWithError(deviceIdentify, "Timeout сканирования Omron.")
                    }
                    scanTimeoutRunnable = runnable
                    scanHandler.postDelayed(runnable, timeoutMs)
                } catch (se: SecurityException) {
                    stopWithError(deviceIdentify, "Нет разрешения на BLE-сканирование: ${se.message}")
                } catch (e: Exception) {
                    stopWithError(deviceIdentify, "Не удалось запустить BLE-сканирование: ${e.message}")
                }
            }
        }
    }
}
