/*
 * Listener for the first records pass, which OneTouchCallback$9 starts with flag true for device
 * types 3 and 4 when the record counter is 750. Either outcome then runs a second
 * GlucoseRecordsOperation with flag false, reusing the counter response from the shared holder and
 * ending in the final listener. Success passes the first record's anchor, while failure or an
 * empty result passes -1.
 */
package ru.DaldeTec.SDK

import ru.DaldeTec.SDK.devicesync.bluetooth.`GlucoseCounterOperation$Response`
import ru.DaldeTec.SDK.devicesync.bluetooth.GlucoseRecordsOperation
import ru.DaldeTec.SDK.devicesync.bluetooth.OperationListener
import ru.DaldeTec.SDK.devicesync.model.BloodGlucoseRecord
import ru.DaldeTec.SDK.devicesync.model.BloodGlucoseRecordResponse

class `OneTouchCallback$8`(
    @JvmField val `val$listener`: `OneTouchCallback$7`,
    @JvmField val `val$counterResponseHolder`: Array<`GlucoseCounterOperation$Response`?>
) : OperationListener() {

    override fun onFailure(errorMask: Int) {
        OneTouchCallback.execute(GlucoseRecordsOperation(`val$listener`, OneTouchCallback.deviceType, `val$counterResponseHolder`[0], false, -1))
    }

    override fun onSuccess(response: Any?) {
        val records = (response as BloodGlucoseRecordResponse).mBloodGlucoseRecords
        val recordsAnchor = if (records != null && !records.isEmpty())
            (records[0] as BloodGlucoseRecord).mAnchor
        else
            -1

        OneTouchCallback.execute(GlucoseRecordsOperation(`val$listener`, OneTouchCallback.deviceType, `val$counterResponseHolder`[0], false, recordsAnchor))
    }

}
