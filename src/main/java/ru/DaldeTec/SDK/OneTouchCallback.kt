/*
 * Process-wide state machine that drives a OneTouch meter through a BLE bridge. execute() installs
 * an operation's commands as the current queue, and changeState() sends the head command's packets
 * or reads it. When the queue empties, changeState hands the response to the operation's listener,
 * which may execute the next operation. The write and read callbacks ($5, $6) feed results back
 * into changeState and restart a 30-second watchdog each time. All fields are shared static state,
 * and only one operation runs at a time because execute replaces the queue.
 */
package ru.DaldeTec.SDK

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import ru.DaldeTec.SDK.BLE.BluetoothCollector
import ru.DaldeTec.SDK.devicesync.bluetooth.GlucoseCounterOperation
import ru.DaldeTec.SDK.devicesync.bluetooth.`GlucoseCounterOperation$Response`
import ru.DaldeTec.SDK.devicesync.bluetooth.Operation
import ru.DaldeTec.SDK.devicesync.bluetooth.OperationErrorCallback
import ru.DaldeTec.SDK.devicesync.bluetooth.command.CommandQueue
import ru.DaldeTec.SDK.devicesync.bluetooth.command.impl.EnablePremiumModeCommand
import ru.DaldeTec.SDK.devicesync.bluetooth.packet.Packet

object OneTouchCallback {
    @JvmField
    var localDevice: BleDevice? = null
    @JvmField
    var localManager: BleManager? = null
    @JvmField
    var localCallback: ru.DaldeTec.SDK.DeviceCallBack? = null
    @JvmField
    var localCollector: BluetoothCollector? = null
    @JvmField
    var serialNumber: kotlin.String? = null
    @JvmField
    var modelNumber: kotlin.String? = null
    @JvmField
    var localMacAddress: kotlin.String? = null
    @JvmField
    var bridgeServiceUuid: kotlin.String? = null
    /**
     * Commands and ACKs are written to the RX characteristic; replies come as notifications on TX,
     * which subscribeBridgeTx subscribes to.
     */
    @JvmField
    var bridgeRxUuid: kotlin.String? = "AF9DF7A2-E595-11E3-96B4-0002A5D5C51B"
    @JvmField
    var bridgeTxUuid: kotlin.String? = "AF9DF7A3-E595-11E3-96B4-0002A5D5C51B"

    //General
    @JvmField
    var operationCompleted = false
    @JvmField
    var commandQueue: CommandQueue? = null
    /**
     * Wraps the running operation; changeState reaches its listener and response through it, so it
     * must be set before the queue empties.
     */
    @JvmField
    var errorCallback: OperationErrorCallback? = null
    private const val STATE_FAILED = 1
    private const val STATE_SUCCEEDED = 2
    private const val STATE_WAITING = 3
    /**
     * Besides the three constants, 4 asks changeState to send the next packet or read, 5 is set
     * after a data packet is written, and 6 once the current builder has no packets left.
     */
    @JvmField
    var state = 0
    /**
     * Passed to every CommandQueue and records operation; OneTouchCallback$9 reads it to choose
     * two passes for types 3 and 4.
     */
    @JvmField
    var deviceType = 5
    /**
     * Gates execute: while false, a new operation is only installed and waits for
     * onBridgeNotificationsEnabled.
     */
    @JvmField
    var notificationsEnabled = false
    @JvmField
    var dieId: kotlin.String? = null
    @JvmField
    var timer: Timer? = Timer()

    @JvmStatic
    fun changeState(p: Packet?, s: Int) {
        state = s
        LogService.i("OneTouch changeState | nextState=" + s + " | hasPacket=" + (p != null) + " | operationCompleted=" + operationCompleted)
        val commandQueue = OneTouchCallback.commandQueue
        if (commandQueue != null) {
            // Completion takes priority over any state: once the queue is empty, the listener gets
            // the response a single time. The flag is set before the call because the listener may
            // execute the next operation, which resets the flag to false; setting it afterwards
            // would mark that new operation done.
            if (commandQueue.commands.isEmpty() && !operationCompleted) {
                operationCompleted = true
                val operation = errorCallback!!.operation
                operation.listener.onSuccess(operation.response)
                LogService.i("Operation complete")
            } else {
                when (s) {
                    // States 1 to 3 only answer a received packet with its ACK. When that write
                    // succeeds, OneTouchCallback$5 advances the queue only for state 2.
                    STATE_SUCCEEDED -> if (p != null) {
                        LogService.i("OneTouch sent ACK and succeeded: " + formatHexString(p.data))
                        val ack = p.ack
                        write(ack)
                    }
                    STATE_FAILED -> if (p != null) {
                        LogService.i("OneTouch sent ACK and failed: " + formatHexString(p.data))
                        val ack = p.ack
                        write(ack)
                    }
                    STATE_WAITING -> if (p != null) {
                        LogService.i("OneTouch sent ACK and waiting: " + formatHexString(p.data))
                        val ack = p.ack
                        write(ack)
                    }
                    // State 4 starts or continues the head command; the queue is popped in
                    // OneTouchCallback$5, not here.
                    4 -> {
                        val cmd = commandQueue.currentCommand()
                        if (cmd != null) {
                            val serviceUuid = cmd.serviceUuid
                            LogService.i("OneTouch command started: " + cmd.type.toString())
                            if (cmd.type == 0) {
                                val premiumMode = cmd as EnablePremiumModeCommand
                                val currentDieId = OneTouchCallback.dieId
                                if (currentDieId != null && premiumMode.dieIdHexString != currentDieId) {
                                    premiumMode.setDieId(currentDieId)
                                }
                            }
                            val builder = cmd.packetsBuilder
                            // A command without a packet builder is a plain characteristic read,
                            // answered in OneTouchCallback$6; state stays 4.
                            if (builder == null) {
                                LogService.i("OneTouch readCurrentCommand | service=" + serviceUuid
                                    .toString() + " | characteristic=" + cmd.characteristicUuid + " | command=" + cmd.type.toString())
                                localManager!!.read(localDevice,
                                    serviceUuid.toString(),
                                    cmd.characteristicUuid.toString(),
                                    `OneTouchCallback$6`(cmd))
                                return
                            } else {
                                val packets = builder.packets
                                // currentPacketIndex points at the next packet to send. With three
                                // packets, successive calls send packets 0, 1 and 2; the next call
                                // finds index 3 and sets state 6.
                                if (builder.currentPacketIndex < packets.size) {
                                    builder.currentPacket = packets[builder.currentPacketIndex] as Packet
                                    builder.currentPacketIndex++
                                } else {
                                    builder.currentPacket = null
                                }
                                val packet = builder.currentPacket
                                if (packet == null) {
                                    // Nothing is written in state 6, so the exchange stops until
                                    // another caller changes state.
                                    state = 6
                                    return
                                } else {
                                    LogService.i("OneTouch sent packet | command=" + cmd.type.toString() +
                                        " | ack=" + formatHexString(packet.ack) +
                                        " | data=" + formatHexString(packet.data))
                                    // State 5 is set before the write so that the write callback
                                    // advances nothing for a data packet.
                                    state = 5
                                    write(packet.data)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun write(data: ByteArray?) {
        logBytes("TX", "WRITE_BRIDGE_RX", data)
        localManager!!.write(localDevice,
            bridgeServiceUuid,
            bridgeRxUuid,
            data,
            `OneTouchCallback$5`(0, data))
    }

    @JvmStatic
    fun subscribeBridgeTx() {
        LogService.i("OneTouch subscribeBridgeTx | service=" + bridgeServiceUuid +
            " | tx=" + bridgeTxUuid +
            " | rx=" + bridgeRxUuid)
        localManager!!.notify(localDevice,
            bridgeServiceUuid,
            bridgeTxUuid,
            ELTANotifyCallback(10))
    }

    /**
     * Next step after the serial and model reads (ANDReadCallback's `_access$700()` stands for
     * this): the bridge service is the one the app's OneTouch device class names, the clock is set
     * and then the glucose records are read. The first operation waits in the queue until the TX
     * subscription succeeds (onBridgeNotificationsEnabled).
     */
    @JvmStatic
    fun startBridge() {
        // Used only when no service UUID was set earlier; the RX and TX UUIDs have their own
        // defaults.
        if (bridgeServiceUuid == null) {
            bridgeServiceUuid = "AF9DF7A1-E595-11E3-96B4-0002A5D5C51B"
        }
        // Order matters: with notifications off, the execute below only installs the clock
        // operation, which is sent once the subscription succeeds. The clock operation uses the
        // phone's current time and, through ContinueWith, starts readGlucoseRecords whether it
        // succeeded or not.
        notificationsEnabled = false
        `OneTouchCallback$$ExternalSyntheticLambda0`(0, Runnable { readGlucoseRecords() }).run()
        subscribeBridgeTx()
    }

    /**
     * Called when the TX subscription succeeds (ELTANotifyCallback(10).onNotifySuccess): sending
     * may start.
     */
    @JvmStatic
    fun onBridgeNotificationsEnabled() {
        notificationsEnabled = true
        changeState(null, 4)
    }

    /**
     * Reads the record counters, then the records (OneTouchCallback$9, $8), and hands them to
     * OneTouchCallback$7.
     */
    @JvmStatic
    fun readGlucoseRecords() {
        // Both follow-up listeners share one final listener and one single-slot holder, so
        // OneTouchCallback$8 sees the counter response that OneTouchCallback$9 stores.
        val listener = `OneTouchCallback$7`()
        val counterResponseHolder = arrayOfNulls<`GlucoseCounterOperation$Response`>(1)
        execute(GlucoseCounterOperation(`OneTouchCallback$9`(listener, getCachedLastObservationDate(),
            counterResponseHolder, `OneTouchCallback$8`(listener, counterResponseHolder))))
    }

    @JvmStatic
    fun formatHexString(data: ByteArray?): String {
        if (data == null) {
            return ""
        }

        val builder = StringBuilder()
        for (datum in data) {
            builder.append(String.format("%02X ", datum))
        }

        return builder.toString().trim { it <= ' ' }
    }

    @JvmStatic
    fun logBytes(direction: String, source: String, data: ByteArray?) {
        if (data == null) {
            LogService.i("OneTouch bytes | direction=" + direction + " | source=" + source + " | value=null")
            return
        }
        val unsignedBuilder = StringBuilder()
        val signedBuilder = StringBuilder()
        for (datum in data) {
            if (unsignedBuilder.isNotEmpty()) {
                unsignedBuilder.append(" ")
            }
            unsignedBuilder.append(datum.toInt() and 0xFF)
            if (signedBuilder.isNotEmpty()) {
                signedBuilder.append(" ")
            }
            signedBuilder.append(datum)
        }
        val asciiBuilder = StringBuilder()
        for (datum in data) {
            val value = datum.toInt() and 0xFF
            // Printable ASCII characters are shown as-is, others as dots
            if (value in 0x20..0x7E) {
                asciiBuilder.append(value.toChar())
            } else {
                asciiBuilder.append(".")
            }
        }
        LogService.i("OneTouch bytes | direction=" + direction +
            " | source=" + source +
            " | length=" + data.size +
            " | hex=" + formatHexString(data) +
            " | unsigned=" + unsignedBuilder.toString() +
            " | signed=" + signedBuilder.toString() +
            " | ascii=" + asciiBuilder.toString())
    }

    @JvmStatic
    fun readString(data: ByteArray?): String {
        if (data == null) {
            return ""
        }

        return String(data, StandardCharsets.UTF_8).trim { it <= ' ' }
    }

    @JvmStatic
    fun execute(operation: Operation) {
        operationCompleted = false
        commandQueue = CommandQueue(operation.commands, deviceType)
        errorCallback = OperationErrorCallback(operation)
        LogService.i("OneTouch execute operation | operation=" + operation.javaClass
            .simpleName + " | deviceType=" + deviceType + " | notificationsEnabled=" + notificationsEnabled)

        if (notificationsEnabled) {
            changeState(null, 4)
        }
    }

    @JvmStatic
    fun startTimer() {
        timer?.cancel();
        timer = Timer();
        timer?.schedule(ELTATimerTask(8), 30000L)
    }

    @JvmStatic
    fun toMgDl(value: Float): Int {
        // Converts mmol/L to mg/dL
        return Math.round(value / 0.0555).toInt()
    }

    @JvmStatic
    fun getCachedLastObservationDate(): Date? {
        return if (serialNumber == null || serialNumber!!.isEmpty()) {
            LogService.i("OneTouch cache skipped: serialNumber empty | mac=" + localMacAddress)
            null
        } else {
            val lastObservation = CacheService.getLastObservation(serialNumber)
            LogService.i("OneTouch cache read | serialNumber=" + serialNumber + " | value=" + lastObservation)


            if (lastObservation != null && lastObservation.isNotEmpty()) {
                val formatter = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH)
                formatter.timeZone = TimeZone.getTimeZone("UTC")
                try {
                    formatter.parse(lastObservation)
                } catch (p: Exception) {
                    LogService.i("OneTouch cache parse failed | serialNumber=" + serialNumber + " | value=" + lastObservation + " | error=" + p.message)
                    null
                }
            } else {
                null
            }
        }
    }

}
