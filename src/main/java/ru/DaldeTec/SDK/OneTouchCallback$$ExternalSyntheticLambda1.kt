/*
 * Sends a target-range operation to the meter and chains the captured Lambda0 to run when it ends,
 * whatever its outcome. The value is the range's upper bound, which must be a Float, turned into
 * mg/dL and clamped to 90..300. For example, 5.5 gives 99, and 20.0 gives 360, which is clamped to
 * 300. Class id 0 passes 4 to TargetRangeOperation, and every other id passes 0.
 */
package ru.DaldeTec.SDK

import android.util.Range
import ru.DaldeTec.SDK.devicesync.bluetooth.TargetRangeOperation

class `OneTouchCallback$$ExternalSyntheticLambda1`(
    @JvmField val `f$0`: `OneTouchCallback$$ExternalSyntheticLambda0`,
    @JvmField val `f$1`: Range<*>,
    @JvmField val `$r8$classId`: Int
) : Runnable {

    override fun run() {
        val range = `f$1`
        val lambda = `f$0`
        when (`$r8$classId`) {
            0 -> {
                val with = `OneTouchCallback$ContinueWith`(lambda)
                val deviceCallBack = OneTouchCallback.localCallback
                val minValue = Math.max(90, Math.min(300, OneTouchCallback.toMgDl(range.upper as Float)))
                OneTouchCallback.execute(TargetRangeOperation(with, 4, minValue))
                return
            }
            else -> {
                val with2 = `OneTouchCallback$ContinueWith`(lambda)
                val deviceCallBack2 = OneTouchCallback.localCallback
                val minValue2 = Math.max(90, Math.min(300, OneTouchCallback.toMgDl(range.upper as Float)))
                OneTouchCallback.execute(TargetRangeOperation(with2, 0, minValue2))
                return
            }
        }
    }
}
