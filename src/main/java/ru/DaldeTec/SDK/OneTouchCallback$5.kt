/*
 * Write callback for bytes that OneTouchCallback.write sends to the bridge RX characteristic; only
 * class id 0 acts. A failed write logs the bytes, reports error 6 to the current
 * OperationErrorCallback and raises an exception through the device callback. A successful write
 * restarts the 30-second watchdog and, depending on the shared state, moves the command exchange
 * on.
 */
package ru.DaldeTec.SDK

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException

/**
 * With id 0, `val$data` holds the bytes written to the meter.
 */
class `OneTouchCallback$5`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `val$data`: Any?
) : BleWriteCallback() {

    override fun onWriteFailure(exception: BleException) {
        when (`$r8$classId`) {
            0 -> {
                OneTouchCallback.logBytes("TX_FAIL", "WRITE_BRIDGE_RX", `val$data` as ByteArray?)
                OneTouchCallback.errorCallback?.onError(6)
                val deviceCallBack = OneTouchCallback.localCallback
                val macAddress = OneTouchCallback.localMacAddress
                deviceCallBack!!.onException(macAddress, Exception("Failed to write OneTouch bridge RX: " + exception))
                return
            }
        }
    }

    override fun onWriteSuccess(data: ByteArray?) {
        when (`$r8$classId`) {
            0 -> {
                OneTouchCallback.startTimer()
                OneTouchCallback.logBytes("TX_SUCCESS", "WRITE_BRIDGE_RX", data)
                val state = OneTouchCallback.state
                // changeState sets state 2 just before it writes the ACK of a succeeded packet, so
                // this write was that ACK. The finished head command is dropped, and
                // changeState(null, 4) either completes the operation or starts the next command.
                if (state == 2) {
                    LogService.i("SUCCEEDED")
                    OneTouchCallback.state = 4
                    val commandQueue = OneTouchCallback.commandQueue
                    if (commandQueue != null && !commandQueue.commands.isEmpty()) {
                        commandQueue.commands.remove()
                    }
                    OneTouchCallback.changeState(null, 4)
                    return
                } else if (state == 4) {
                    OneTouchCallback.changeState(null, 4)
                    return
                } else {
                    return
                }
            }
        }
    }
}
