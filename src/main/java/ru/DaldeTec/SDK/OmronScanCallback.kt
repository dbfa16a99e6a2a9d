/*
 * Receives BLE scan results in one of two modes chosen by classId. In the Omron mode it waits for
 * the target address, reads the device state from its manufacturer data, and either stops the scan
 * and hands off to OmronRunnable or ends the session through OmronConnect.stopWithError. In the
 * other modes it forwards results into a ProducerScope channel and closes that channel with a
 * described error when the scan fails.
 */
package ru.DaldeTec.SDK

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.util.Log

import kotlinx.coroutines.channels.ProducerScope

import ru.DaldeTec.SDK.model.PMObj

/**
 * classId 0 is the Omron scan for one address, with macAddress a String and pm a PMObj. Other
 * values forward results to a ProducerScope given as pm. The casts throw if the arguments
 * do not match classId.
 */
class OmronScanCallback(
    private val classId: Int,
    private val macAddress: Any?,
    private val pm: Any?
) : ScanCallback() {

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        when (classId) {
            0 -> {
                val targetMac = macAddress as String
                // Results arriving after the session ended or the scan was stopped are ignored,
                // since both flags are cleared there.
                if (!OmronConnect.activeExecute || OmronConnect.scanCallback == null) return
                val dev = result.device ?: return
                val devAddr = dev.address ?: return
                // Other devices' results are dropped; the comparison ignores letter case.
                if (!devAddr.equals(targetMac, ignoreCase = true)) return

                LogService.i("Найден Omron: $devAddr")
                val sr = result.scanRecord
                if (sr == null) {
                    LogService.w("ScanRecord == null для $targetMac")
                    return
                }

                val mfg: ByteArray? = sr.getManufacturerSpecificData(526)
                Log.i("PPMA_SDK", mfg.contentToString())
                // At least 3 bytes are needed because bytes 1 and 2 are read below.
                if (mfg == null || mfg.size < 3) {
                    LogService.w("Некорректные manufacturerData Omron")
                    return
                }

                // Masking with 0xFF reads each byte as 0..255, e.g. byte -13 becomes 243 (0xF3).
                val state = mfg[1].toInt() and 0xFF
                val recs = mfg[2].toInt() and 0xFF
                LogService.i("Omron advertisement: state=0x${String.format("%02X", state)}, recordsCount=$recs")

                // Only states 0x09 and 0x0D lead to a connection; e.g. data [x, 0x0D, 0x05] gives
                // state 13 and 5 records. The scan is stopped before the handoff and the 500 ms
                // delay runs on the main looper; any other state ends the session with the message
                // asking for -P- mode.
                if (state == 0x09 || state == 0x0D) {
                    LogService.i("Omron готов к подключению. Записей: $recs")
                    OmronConnect.stopAdvertisementScan()
                    // Запускаем подключение асинхронно
                    OmronConnect.scanHandler.postDelayed(OmronRunnable(targetMac, pm as PMObj, 1), 500)
                } else {
                    OmronConnect.stopWithError(targetMac, "Необходимо перевести тонометр в -P- режим")
                }
            }
            else -> {
                sendResult(
                    pm as ProducerScope<*>,
                    result
                )
            }
        }
    }

    /**
     * Only classId 1 forwards batches; classId 0 and other values leave them to the base class.
     */
    override fun onBatchScanResults(results: MutableList<ScanResult>) {
        when (classId) {
            1 -> {
                for (result in results) {
                    sendResult(
                        pm as ProducerScope<*>,
                        result
                    )
                }
            }
            else -> super.onBatchScanResults(results)
        }
    }

    /**
     * classId 0 ends the Omron session with the error code; other modes log the code's name and
     * close the channel with an IllegalStateException carrying a description, so the collector
     * receives the failure.
     */
    override fun onScanFailed(errorCode: Int) {
        when (classId) {
            0 -> {
                OmronConnect.stopWithError(macAddress as String, "Ошибка BLE-сканирования Omron: $errorCode")
            }
            else -> {
                // Codes 1 to 6 match the ScanCallback SCAN_FAILED constants; anything else is
                // logged as UNKNOWN.
                val codeName = when (errorCode) {
                    1 -> "SCAN_FAILED_ALREADY_STARTED"
                    2 -> "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED"
                    3 -> "SCAN_FAILED_INTERNAL_ERROR"
                    4 -> "SCAN_FAILED_FEATURE_UNSUPPORTED"
                    5 -> "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES"
                    6 -> "SCAN_FAILED_SCANNING_TOO_FREQUENTLY"
                    else -> "UNKNOWN"
                }
                // The scanner's tag, when given as macAddress, names the log line.
                Log.e(macAddress as? String ?: "Kable", "Scan could not be started, code: $codeName($errorCode)", null)

                val cause = when (errorCode) {
                    1 -> "Failed to start scan as BLE scan with the same settings is already started by the app"
                    2 -> "Failed to start scan as app cannot be registered"
                    3 -> "Failed to start scan due to an internal error"
                    4 -> "Failed to start power optimized scan as this feature is not supported"
                    5 -> "Failed to start scan as it is out of hardware resources"
                    6 -> "Failed to start scan as application tries to scan too frequently"
                    else -> "Unknown scan error code: $errorCode"
                }
                (pm as ProducerScope<*>).close(IllegalStateException(cause))
            }
        }
    }

    /**
     * Forwards a scan result of a flow-based scan (classId != 0) to its channel; a closed channel
     * drops it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun sendResult(scope: ProducerScope<*>, result: ScanResult) {
        (scope as ProducerScope<ScanResult>).trySend(result)
    }
}
