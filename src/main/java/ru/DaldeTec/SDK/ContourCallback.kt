/*
 * Singleton state and helpers for a Contour session, built like the Accu-Chek one with lateinit
 * connection fields, identity strings and a restartable 30-second timer. It adds a concurrent set
 * named processedMeasurements and a one-shot clock write. The two flags gate the clock write, so
 * only the first call builds the 10-byte clock payload and sends it through the BLE manager. Later
 * calls only log a skip. setWait blocks for a fixed pause, and logBytes dumps payloads in hex,
 * unsigned, signed and ASCII forms.
 */
package ru.DaldeTec.SDK

import android.util.Log
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import java.util.Calendar
import java.util.TimeZone
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import ru.DaldeTec.SDK.BLE.BluetoothCollector

object ContourCallback {
    // Переменные объявляем через var и lateinit
    lateinit var localCollector: BluetoothCollector
    lateinit var localCallback: DeviceCallBack
    lateinit var localMacAddress: String
    lateinit var localManager: BleManager

    @JvmField var serialNumber: String? = null
    @JvmField var modelNumber: String? = null



    @JvmField var timer = Timer()
    @JvmField var localDevice: BleDevice? = null
    /**
     * A concurrent key set, so adds and lookups from several threads need no outside lock.
     */
    @JvmField val processedMeasurements = ConcurrentHashMap.newKeySet<Any>()

    /**
     * Once clockWriteStarted or clockWriteFinished is true, requestClockWrite only logs and sends
     * nothing.
     */
    @JvmField var clockWriteStarted = false
    @JvmField var clockWriteFinished = false

    @JvmStatic fun requestClockWrite(reason: String) {
        // The payload layout is: byte 0 holds the value 1, bytes 1-2 the year little-endian, bytes
        // 3-7 month, day, hour, minute and second in UTC, and bytes 8-9 the local offset in
        // minutes little-endian.
        if (!clockWriteStarted && !clockWriteFinished) {
            // The flag is set before the write, so a second request made while this one is running
            // is skipped.
            clockWriteStarted = true
            LogService.i("Contour clock write requested | reason=".plus(reason))
            val calendar = Calendar.getInstance()
            // Local offset in minutes, taken before switching the calendar to UTC
            val offsetMinutes = calendar.timeZone.getOffset(calendar.timeInMillis) / 60000
            // Changing the zone keeps the same instant, so the fields read below are UTC values.
            calendar.timeZone = TimeZone.getTimeZone("UTC")
            val bytes = ByteArray(10)
            var offset = putUInt8(bytes, 0, 1)
            val year = calendar.get(Calendar.YEAR)
            bytes[offset] = (year and 0xFF).toByte()
            bytes[offset + 1] = ((year shr 8) and 0xFF).toByte()
            // Calendar.MONTH counts from zero, so January's 0 is sent as 1.
            offset = putUInt8(bytes, offset + 2, calendar.get(Calendar.MONTH) + 1)
            offset = putUInt8(bytes, offset, calendar.get(Calendar.DAY_OF_MONTH))
            offset = putUInt8(bytes, offset, calendar.get(Calendar.HOUR_OF_DAY))
            offset = putUInt8(bytes, offset, calendar.get(Calendar.MINUTE))
            offset = putUInt8(bytes, offset, calendar.get(Calendar.SECOND))
            // Negative offsets are sent in two's complement: -300 minutes becomes D4 then FE.
            bytes[offset] = (offsetMinutes and 0xFF).toByte()
            bytes[offset + 1] = ((offsetMinutes shr 8) and 0xFF).toByte()
            LogService.i("Contour write clock")
            logBytes("TX", "CONTOUR_CLOCK", bytes)
            // The payload goes to the named service and characteristic UUIDs, and
            // ANDWriteCallback(4) receives the write result.
            localManager.write(
                localDevice,
                "00000000-0002-11E2-9E96-0800200C9A66",
                "00001026-0002-11E2-9E96-0800200C9A66",
                bytes,
                ANDWriteCallback(4)
            )
            return
        }
        LogService.i(
            "Contour clock write skipped: already started | reason=$reason | " +
                    "clockWriteStarted=$clockWriteStarted | clockWriteFinished=$clockWriteFinished"
        )
    }

    @JvmStatic fun setWait() {
        try {
            // This blocks the calling thread for 500 ms.
            Thread.sleep(500)
        } catch (exception: InterruptedException) {
            Log.w("ContourCallback", "Sleep interrupted", exception)
            // Restoring the interrupt flag lets callers up the stack still see the interruption.
            Thread.currentThread().interrupt()
        }
    }

    @JvmStatic fun logBytes(
        description: String,
        key: String,
        bytes: ByteArray?
    ) {
        if (bytes == null) {
            LogService.i("Contour bytes | direction=$description | source=$key | value=null")
            return
        }

        val hex = bytes.joinToString(" ") { "%02X".format(it) }
        val unsigned = bytes.joinToString(" ") { (it.toInt() and 0xFF).toString() }
        val signed = bytes.joinToString(" ") { it.toString() }
        // Bytes from 0x20 to 0x7E print as characters and all others as ".", so 0x41 shows "A" and
        // 0x0A shows ".".
        val ascii = bytes.joinToString("") { byte ->
            val value = byte.toInt() and 0xFF
            if (value in 0x20..0x7E) value.toChar().toString() else "."
        }

        LogService.i(
            "Contour bytes | direction=$description | source=$key | " +
                    "length=${bytes.size} | hex=$hex | unsigned=$unsigned | signed=$signed | ascii=$ascii"
        )
    }

    @JvmStatic fun startTimer() {
        timer.cancel()
        timer = Timer()
        // This works like the Accu-Chek timer, but schedules ELTATimerTask with 4.
        timer.schedule(ELTATimerTask(4), 30000)
    }

    /**
     * Only the low 8 bits are stored, so 300 is written as 0x2C, and the next write position is
     * returned.
     */
    @JvmStatic fun putUInt8(bytes: ByteArray, offset: Int, value: Int): Int {
        bytes[offset] = (value and 0xFF).toByte()
        return offset + 1
    }
}
