package ru.DaldeTec.SDK

import java.util.Calendar
import ru.DaldeTec.SDK.devicesync.bluetooth.ClockOperation

/**
 * Runnable that branches on `$r8$classId`. `f$0` holds the single captured value, and each branch
 * casts it to its own type. Only id 0 is the SDK's; the other ids were library code merged into
 * this class (androidx/coil internals) and were taken out.
 */
class `OneTouchCallback$$ExternalSyntheticLambda0`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Any?
) : Runnable {

    override fun run() {
        when (`$r8$classId`) {
            0 -> {
                // Sets the meter clock to the phone's current time. The captured runnable then
                // runs whether the operation succeeds or fails.
                val with = `OneTouchCallback$ContinueWith`(`f$0` as Runnable)
                val deviceCallBack = OneTouchCallback.localCallback
                val currentTimeMillis = Calendar.getInstance().timeInMillis
                OneTouchCallback.execute(ClockOperation(with, currentTimeMillis))
                return
            }
        }
    }
}
