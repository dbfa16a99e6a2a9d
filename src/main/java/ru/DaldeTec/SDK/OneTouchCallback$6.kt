/*
 * Read callback for a command that has no packet builder; changeState issues it in state 4.
 * Failure reports error 6 and an exception to the device callback. Success restarts the 30-second
 * watchdog and logs the bytes, and for command types 5 and 6 also passes them to readString.
 */
package ru.DaldeTec.SDK

import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.exception.BleException
import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command

class `OneTouchCallback$6`(@JvmField val `val$command`: Command) : BleReadCallback() {

    override fun onReadFailure(exception: BleException) {
        OneTouchCallback.errorCallback?.onError(6)
        OneTouchCallback.localCallback!!.onException(OneTouchCallback.localMacAddress, Exception("Failed to read OneTouch command characteristic: " + exception))
    }

    override fun onReadSuccess(data: ByteArray?) {
        OneTouchCallback.startTimer()
        val command = `val$command`
        OneTouchCallback.logBytes("RX", "READ_COMMAND_" + command.type.toString(), data)
        if (command.type == 6 || command.type == 5) {
            val handlers = OneTouchCallback.errorCallback!!.operation
            OneTouchCallback.readString(data)
        }
    }
}
