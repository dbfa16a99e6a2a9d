package ru.DaldeTec.SDK

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

import ru.DaldeTec.SDK.model.PMObj

/**
 * GATT session with an Omron blood-pressure monitor in transfer (-P-) mode, opened by OmronRunnable
 * after OmronScanCallback saw the ready advertisement. It writes the current time and, unless
 * syncTimeOnly is set, takes the stored readings that the monitor indicates on the Blood Pressure
 * Measurement characteristic. When the monitor ends the link, the readings go to the session's
 * callback (OmronSessionCallback), which hands each one to OmronResultConsumer.
 */
@SuppressLint("MissingPermission")
class OmronCallback(context: Context) {

    /** One stored reading of the monitor. dateTimeIso is local time, dateTimeIsoUTC the same moment in UTC. */
    class MeasurementRecord(
        val sys: Int,
        val dia: Int,
        val pulse: Int,
        val dateTimeIso: Date,
        val dateTimeIsoUTC: String
    )

    /** Set by OmronRunnable before connectGatt: receives the result of this session. */
    var callback: OmronSessionCallback? = null

    val adapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    private val records = ArrayList<MeasurementRecord>()
    private var finished = false

    val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogService.i("Omron: подключено, поиск сервисов")
                OmronConnect.localCallback?.onStatusDevice(OmronConnect.localMacAddress, 4)
                g.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogService.i("Omron: отключено, получено записей: ${records.size}")
                finish(null)
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                finish("Omron: ошибка поиска сервисов: $status")
                return
            }
            // The monitor takes the time first; the readings follow once indications are on.
            val time = g.getService(CURRENT_TIME_SERVICE)?.getCharacteristic(CURRENT_TIME)
            if (time != null) {
                time.value = currentTime()
                if (g.writeCharacteristic(time)) return
            }
            afterTimeWrite(g)
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            if (c.uuid == CURRENT_TIME) afterTimeWrite(g)
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) finish("Omron: не удалось включить индикацию: $status")
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            onIndication(c, c.value ?: return)
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray) {
            onIndication(c, value)
        }
    }

    private fun onIndication(c: BluetoothGattCharacteristic, value: ByteArray) {
        if (c.uuid == BP_MEASUREMENT) {
            parseMeasurement(value)?.let { records.add(it) }
        }
    }

    private fun afterTimeWrite(g: BluetoothGatt) {
        if (syncTimeOnly) {
            LogService.i("Omron: время синхронизировано")
            disconnect()
            return
        }
        val bp = g.getService(PARENT_SERVICE)?.getCharacteristic(BP_MEASUREMENT)
        if (bp == null) {
            finish("Omron: нет сервиса давления")
            return
        }
        g.setCharacteristicNotification(bp, true)
        val ccc = bp.getDescriptor(CLIENT_CONFIG)
        if (ccc != null) {
            ccc.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            g.writeDescriptor(ccc)
        }
    }

    /** Ends the session once: hands the readings (or the error) to the callback and closes GATT. */
    private fun finish(error: String?) {
        if (finished) return
        finished = true
        gatt?.close()
        gatt = null
        OmronConnect.activeExecute = false
        val cb = callback
        if (error != null) {
            LogService.w(error)
            cb?.onError(error)
        } else {
            cb?.onRecords(ArrayList(records))
        }
    }

    companion object {
        /** Blood Pressure service that carries the stored readings. */
        @JvmField
        val PARENT_SERVICE: UUID = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb")
        val BP_MEASUREMENT: UUID = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb")
        val CURRENT_TIME_SERVICE: UUID = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb")
        val CURRENT_TIME: UUID = UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb")
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** Only write the clock, take no readings. */
        @JvmStatic
        var syncTimeOnly = false

        @JvmStatic
        var context: Context? = null

        @JvmStatic
        var gatt: BluetoothGatt? = null

        @JvmStatic
        fun disconnect() {
            gatt?.disconnect()
        }

        /** Current Time characteristic value: year LE, month, day, hours, minutes, seconds, weekday, fractions, reason. */
        fun currentTime(): ByteArray {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
            return byteArrayOf(
                (year and 0xFF).toByte(), (year shr 8).toByte(),
                (c.get(Calendar.MONTH) + 1).toByte(), c.get(Calendar.DAY_OF_MONTH).toByte(),
                c.get(Calendar.HOUR_OF_DAY).toByte(), c.get(Calendar.MINUTE).toByte(),
                c.get(Calendar.SECOND).toByte(), weekday.toByte(), 0, 1
            )
        }

        private fun sfloat(lo: Byte, hi: Byte): Int {
            val raw = (lo.toInt() and 0xFF) or ((hi.toInt() and 0xFF) shl 8)
            var mantissa = raw and 0x0FFF
            if (mantissa >= 0x0800) mantissa -= 0x1000
            var exponent = raw shr 12
            if (exponent >= 0x8) exponent -= 0x10
            return Math.round(mantissa * Math.pow(10.0, exponent.toDouble())).toInt()
        }

        /** Blood Pressure Measurement: flags, sys/dia/MAP (SFLOAT), time stamp if flag bit 1, pulse if bit 2. */
        fun parseMeasurement(v: ByteArray): MeasurementRecord? {
            if (v.size < 7) return null
            val flags = v[0].toInt()
            val sys = sfloat(v[1], v[2])
            val dia = sfloat(v[3], v[4])
            var i = 7
            val cal = Calendar.getInstance()
            if (flags and 0x02 != 0 && v.size >= i + 7) {
                cal.set(
                    (v[i].toInt() and 0xFF) or ((v[i + 1].toInt() and 0xFF) shl 8),
                    v[i + 2] - 1, v[i + 3].toInt(), v[i + 4].toInt(), v[i + 5].toInt(), v[i + 6].toInt()
                )
                cal.set(Calendar.MILLISECOND, 0)
                i += 7
            }
            var pulse = 0
            if (flags and 0x04 != 0 && v.size >= i + 2) pulse = sfloat(v[i], v[i + 1])
            val date = cal.time
            val utc = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(date)
            return MeasurementRecord(sys, dia, pulse, date, utc)
        }
    }

    init {
        Companion.context = context
    }
}

/**
 * Result of one Omron session for a mac and its monitoring program: each reading becomes an
 * observation through OmronResultConsumer(0, pm); errors end the session for the caller.
 */
class OmronSessionCallback(private val mac: String, private val pm: PMObj) {

    fun onError(message: String) {
        OmronConnect.activeExecute = false
        OmronConnect.localCallback?.onException(mac, Exception(message))
        OmronConnect.localCallback?.onStatusDevice(mac, 5)
    }

    fun onRecords(records: List<OmronCallback.MeasurementRecord>) {
        val consumer = OmronResultConsumer(0, pm)
        records.forEach { consumer.accept(it) }
        OmronConnect.localCallback?.onStatusDevice(mac, 5)
    }
}
