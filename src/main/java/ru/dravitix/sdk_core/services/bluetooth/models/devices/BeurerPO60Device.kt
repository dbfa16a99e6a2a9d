/*
 * Identifies the PO60 pulse oximeter in Bluetooth scans and downloads its stored measurement
 * records. readMeasurements subscribes to the read characteristic, sends the start command once
 * subscribed, and collects notification bytes into 24-byte records. Each record is parsed and
 * passed to the receiver. After every 10 records it requests more, and when a record is flagged as
 * last it sends the delete command and stops. One shared instance is handed out by getInstance.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.Bluetooth
import com.juul.kable.Peripheral
import com.juul.kable.WriteType
import com.juul.kable.characteristicOf

import kotlinx.coroutines.flow.first
import kotlinx.datetime.LocalDateTime

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.and_ua_911
import ru.dravitix.sdk_core.resources.and_ua_911_big
import ru.dravitix.sdk_core.resources.beurer_PO60_connect_desc
import ru.dravitix.sdk_core.services.bluetooth.handleReadData
import ru.dravitix.sdk_core.services.bluetooth.models.IDeviceDataReceiver
import ru.dravitix.sdk_core.util.Log
import ru.dravitix.sdk_core.util.isBitSet

internal class BeurerPO60Device private constructor() : BluetoothDevice() {

    /**
     * Written once the notification subscription is active, which starts the record download.
     */
    private val cmdStart = byteArrayOf(
        0x99.toByte(),
        0x00.toByte(),
        0x19.toByte(),
    )
    /**
     * Sent after each batch of 10 records to request the next batch.
     */
    private val cmdContinue = byteArrayOf(
        0x99.toByte(),
        0x01.toByte(),
        0x1A.toByte(),
    )
    /**
     * Sent after the record flagged as last, just before collection stops.
     */
    private val cmdDeleteRecord = byteArrayOf(
        0x99.toByte(),
        0x7F.toByte(),
        0x18.toByte(),
    )

    override val displayType: String
        get() = "Пульсоксиметр"
    override val displayName: String
        get() = "PO60"
    override val bluetoothPartName: String
        get() = "PO60"
    override val image: DrawableResource
        get() = Res.drawable.and_ua_911
    override val imageBig: DrawableResource
        get() = Res.drawable.and_ua_911_big
    override val connectDescription: StringResource
        get() = Res.string.beurer_PO60_connect_desc

    private val readChar = characteristicOf(PO60_SVC, PO60_READ_CHAR)
    private val writeChar = characteristicOf(PO60_SVC, PO60_WRITE_CHAR)

    /**
     * Both checks must pass: the name contains "PO60" and the advertised UUIDs include the PO60
     * service.
     */
    override fun matches(peripheral: PeripheralModel): Boolean {
        Log.d("myL", "${peripheral.uuids} / ${PO60_SVC.toString()}")
        return peripheral.bluetoothName.contains(bluetoothPartName)
                && peripheral.uuids.contains(PO60_SVC.toString())
    }

    override fun matches(bluetoothName: String): Boolean =
        bluetoothName.contains(bluetoothPartName)

    override suspend fun readMeasurements(
        peripheral: Peripheral,
        receiver: IDeviceDataReceiver,
        onComplete: (Throwable?) -> Unit,
    ) = handleReadData(onComplete) {
        // Carries bytes between notifications, because a record can be split across notifications
        // and a notification can hold the start of the next record.
        var temp: ByteArray = byteArrayOf()
        var counter = 0
        // Writing in the subscription callback means the start command is never sent before
        // notifications can arrive.
        peripheral.observe(readChar) {
            peripheral.write(writeChar, cmdStart, WriteType.WithResponse)
        }.first {
            temp += it
            // Each 24-byte record starts with the 0xE9 marker
            val startIndex = temp.indexOf(0xE9.toByte())
            if (startIndex < 0) return@first false
            // Drops any bytes before the marker, so with [0x01, 0xE9, …] the buffer becomes [0xE9,
            // …].
            if (startIndex > 0) temp = temp.copyOfRange(startIndex, temp.size)
            if (temp.size < 24) return@first false
            counter++
            val series = parsePulseOximeterMeasurement(temp)
            receiver.onMeasurementReceive(series, peripheral.identifier.toString())
            // Keeps any bytes past this record for the next round.
            temp = temp.copyOfRange(24, temp.size)
            if (series.isLastMeasurement) {
                peripheral.write(writeChar, cmdDeleteRecord, WriteType.WithResponse)
                return@first true
            }
            // counter counts records since the last request. On the 10th it is reset and
            // cmdContinue is sent.
            if (counter != 10) return@first false
            counter = 0
            peripheral.write(writeChar, cmdContinue, WriteType.WithResponse)
            false
        }
        onComplete(null)
    }

    override suspend fun readSerial(
        peripheral: Peripheral,
        onResult: (String) -> Unit,
        onComplete: (Throwable?) -> Unit,
    ) {}

    data class PulseOximeterMeasurement(
        val isLastMeasurement: Boolean,
        val start: LocalDateTime,
        val end: LocalDateTime,
        val spO2Max: Int,
        val spO2Min: Int,
        val spO2Avg: Int,
        val pulseRateMax: Int,
        val pulseRateMin: Int,
        val pulseRateAvg: Int,
    ): IBluetoothMeasurement

    /**
     * Record layout: bit 6 of byte 1 is the last flag, bytes 2–7 and 8–13 are the start and end
     * times, and bytes 17–19 are SpO2 max, min and average. Bytes 20–22 hold the low 7 bits of
     * pulse max, min and average. For example, with bytes[20]=16, mask bit 5 clear gives 128 xor
     * 16 = 144, and bit 5 set gives 16.
     */
    private fun parsePulseOximeterMeasurement(bytes: ByteArray): PulseOximeterMeasurement {
        val responseMask = bytes[14]
        return PulseOximeterMeasurement(
            bytes[1].isBitSet(6),
            getDate(bytes, 2),
            getDate(bytes, 8),
            bytes[17].toInt(),
            bytes[18].toInt(),
            bytes[19].toInt(),
            // The high bit of each pulse value is carried inverted in the response mask
            (if (responseMask.isBitSet(5)) 0 else 128) xor (bytes[20].toInt() and 0x007F),
            (if (responseMask.isBitSet(4)) 0 else 128) xor (bytes[21].toInt() and 0x007F),
            (if (responseMask.isBitSet(3)) 0 else 128) xor (bytes[22].toInt() and 0x007F)

        )
    }

    companion object {
        private var INSTANCE: BeurerPO60Device? = null
        /**
         * Created on the first call and reused afterwards.
         */
        fun getInstance(): BeurerPO60Device {
            if (INSTANCE == null) INSTANCE = BeurerPO60Device()
            return INSTANCE as BeurerPO60Device
        }

        /**
         * Each 16-bit short ID is added into the Bluetooth base UUID.
         */
        private val PO60_SVC = Bluetooth.BaseUuid + 0xFF12
        private val PO60_WRITE_CHAR = Bluetooth.BaseUuid + 0xFF01
        private val PO60_READ_CHAR = Bluetooth.BaseUuid + 0xFF02

        /**
         * Reads six consecutive bytes: the year as an offset from 2000, then month, day, hour,
         * minute and second.
         */
        private fun getDate(bs: ByteArray, i: Int): LocalDateTime = LocalDateTime(
            bs[i] + 2000,
            bs[i + 1].toInt(),
            bs[i + 2].toInt(),
            bs[i + 3].toInt(),
            bs[i + 4].toInt(),
            bs[i + 5].toInt()
        )
    }
}
