/*
 * Listener for the record-counter read, the first step of readGlucoseRecords. It keeps the counter
 * response in slot 0 of the shared holder so OneTouchCallback$8 can reuse it, then starts one or
 * two records passes. A failure goes straight to the final listener, which disconnects. The cached
 * date is only logged here.
 */
package ru.DaldeTec.SDK

import java.util.Date
import ru.DaldeTec.SDK.devicesync.bluetooth.`GlucoseCounterOperation$Response`
import ru.DaldeTec.SDK.devicesync.bluetooth.GlucoseRecordsOperation
import ru.DaldeTec.SDK.devicesync.bluetooth.OperationListener

class `OneTouchCallback$9`(
    @JvmField val `val$listener`: `OneTouchCallback$7`,
    @JvmField val `val$cachedDate`: Date?,
    @JvmField val `val$counterResponseHolder`: Array<`GlucoseCounterOperation$Response`?>,
    @JvmField val `val$enhancedOperationListener`: `OneTouchCallback$8`
) : OperationListener() {

    override fun onFailure(errorMask: Int) {
        `val$listener`.onFailure(errorMask)
    }

    override fun onSuccess(result: Any?) {
        val response = result as `GlucoseCounterOperation$Response`
        LogService.i(response.toString())
        val counter = response.testCounter
        val glucoseRecordCounter = response.glucoseRecordCounter
        LogService.i("OneTouch counter response | testCounter=" + counter +
                " | glucoseRecordCounter=" + glucoseRecordCounter +
                " | cachedDate=" + `val$cachedDate`)
        `val$counterResponseHolder`[0] = response
        val deviceType = OneTouchCallback.deviceType
        // Two passes happen only for device types 3 or 4 with exactly 750 records. Type 3 with 750
        // goes through $8 first, while type 3 with 749, or the default type 5 with 750, reads once
        // with flag false.
        if ((deviceType == 3 || deviceType == 4) && glucoseRecordCounter == 750) {
            OneTouchCallback.execute(GlucoseRecordsOperation(
                    `val$enhancedOperationListener`,
                    OneTouchCallback.deviceType,
                    response,
                    true,
                    -1
            ))
        } else {
            OneTouchCallback.execute(GlucoseRecordsOperation(
                    `val$listener`,
                    OneTouchCallback.deviceType,
                    response,
                    false,
                    -1
            ))
        }
    }
}
