package ru.DaldeTec.SDK

import android.os.Handler
import com.clj.fastble.bluetooth.SplitWriter
import com.clj.fastble.bluetooth.`SplitWriter$1`
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.OtherException
import java.util.LinkedList

/**
 * With id 0, `val$data` holds the bytes written to the meter. Any other id forwards the result to
 * a SplitWriter.
 */
class `OneTouchCallback$5`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `val$data`: Any?
) : BleWriteCallback(4) {

    /**
     * Reports error 6 to the operation listener and an exception to the device callback. The state
     * machine is not advanced after a failed write.
     */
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
            else -> {
                val writer = `val$data` as SplitWriter
                val handler: Handler = writer.mHandler as `SplitWriter$1`
                val callback = writer.mCallback as BleWriteCallback?
                if (callback != null) {
                    callback.onWriteFailure(OtherException("exception occur while writing: " + exception.description))
                }
                if (writer.mSendNextWhenLastSuccess) {
                    handler.sendMessageDelayed(handler.obtainMessage(51), 0L)
                    return
                }
                return
            }
        }
    }

    override fun onWriteSuccess(data: ByteArray?) {
        when (`$r8$classId`) {
            0 -> {
                // The timeout is reset first on every successful write.
                OneTouchCallback.startTimer()
                OneTouchCallback.logBytes("TX_SUCCESS", "WRITE_BRIDGE_RX", data)
                val state = OneTouchCallback.state
                // State 2 drops the acknowledged command from the head of the queue and starts the
                // next one. State 4 just continues. Any other state, such as 5 after a packet,
                // waits for the meter.
                if (state == 2) {
                    LogService.i("SUCCEEDED")
                    OneTouchCallback.state = 4
                    val commandQueue = OneTouchCallback.commandQueue
                    if (commandQueue != null && !(commandQueue.channel as LinkedList<*>).isEmpty()) {
                        (commandQueue.channel as LinkedList<*>).remove()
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
            else -> {
                val writer = `val$data` as SplitWriter
                val handler: Handler = writer.mHandler as `SplitWriter$1`
                (writer.mDataQueue as LinkedList<*>).size
                // The writer's own callback is told first. Message 51 is then posted with no delay
                // when mSendNextWhenLastSuccess is set.
                val callback = writer.mCallback as BleWriteCallback?
                if (callback != null) {
                    callback.onWriteSuccess(data)
                }
                if (writer.mSendNextWhenLastSuccess) {
                    handler.sendMessageDelayed(handler.obtainMessage(51), 0L)
                    return
                }
                return
            }
        }
    }
}
