/*
 * Extension functions on a Kable Peripheral for two device tasks: writing the phone's local time
 * as a 7-byte record, and reading the battery level. The battery level is read once and then
 * observed for updates; each value is checked and passed to an IDeviceDataReceiver with the
 * peripheral's identifier.
 */
package ru.dravitix.sdk_core.services.bluetooth

import com.juul.kable.Peripheral
import com.juul.kable.characteristicOf
import com.juul.kable.WriteType
import kotlin.time.Clock
import kotlin.uuid.Uuid
import kotlinx.coroutines.coroutineScope
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import ru.dravitix.sdk_core.services.bluetooth.models.IDeviceDataReceiver
import ru.dravitix.sdk_core.util.launchIO

suspend fun Peripheral.writeCurrentTime(serviceUuid: Uuid) {
    val characteristic = characteristicOf(
        service = serviceUuid,
        characteristic = DATE_TIME_CHAR
    )
    val now = Clock.System.now()
    val dt = now.toLocalDateTime(TimeZone.currentSystemDefault())
    // The year is stored low byte first. For 2024 (0x07E8), byte 0 is 0xE8 and byte 1 is 0x07.
    val dtBytes = ByteArray(7).apply {
        this[0] = dt.year.toByte()
        this[1] = (dt.year shr 8).toByte()
        this[2] = dt.monthNumber.toByte()
        this[3] = dt.dayOfMonth.toByte()
        this[4] = dt.hour.toByte()
        this[5] = dt.minute.toByte()
        this[6] = dt.second.toByte()
    }
    write(
        characteristic = characteristic,
        data = dtBytes,
        writeType = WriteType.WithResponse,
    )
}

suspend fun Peripheral.readBatteryLevel(receiver: IDeviceDataReceiver) {
    val batteryLevelChar = characteristicOf(
        service = BATTERY_SVC,
        characteristic = BATTERY_LEVEL_CHAR
    )
    val batteryLevel = read(batteryLevelChar)
    // The first read is reported before the observation starts, so the receiver gets a value even
    // if no notification ever arrives.
    onBatteryLevel(receiver, this, batteryLevel)

    coroutineScope {
        launchIO {
            try {
                observe(batteryLevelChar).collect { batteryLevel ->
                    onBatteryLevel(receiver, this@readBatteryLevel, batteryLevel)
                }
            } catch (e: Throwable) {
                // Observation ends silently when the connection drops or the flow fails
            }
        }
    }
}

private fun onBatteryLevel(
    receiver: IDeviceDataReceiver,
    peripheral: Peripheral,
    batteryLevel: ByteArray,
) {
    if (batteryLevel.isNotEmpty()) {
        val batteryValue = batteryLevel[0]
        // Byte is signed, so raw values above 127 read as negative and are dropped. For example,
        // 0x9C reads as -100.
        if (batteryValue in 0..100) {
            receiver.onBatteryLevel(batteryValue.toInt(), peripheral.identifier.toString())
        }
    }
}
