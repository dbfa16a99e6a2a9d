/*
 * Final listener of the glucose read. It turns each BloodGlucoseRecord into a reading in mmol/L
 * with a phone-local timestamp, drops readings not newer than the cached last observation for this
 * serial number, and hands the rest to the collector and the device callback. Success and partial
 * success share onResponse, while failure reports the error mask. Every path ends by
 * disconnecting: OneTouchConnect.rightDisconnect is set to true after handled responses and to
 * false after a failure.
 */
package ru.DaldeTec.SDK

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import ru.DaldeTec.SDK.BLE.BluetoothMeasurements
import ru.DaldeTec.SDK.devicesync.bluetooth.OperationListener
import ru.DaldeTec.SDK.devicesync.model.BloodGlucoseRecord
import ru.DaldeTec.SDK.devicesync.model.BloodGlucoseRecordResponse

class `OneTouchCallback$7` : OperationListener() {

    /**
     * Records retrieved before a failure are handled exactly like a full result, including the
     * disconnect.
     */
    override fun onFailButRetrievedSomeRecords(response: Any?) {
        onResponse(response)
    }

    /**
     * Unlike the response paths, this clears rightDisconnect before disconnecting; localCallback
     * and localManager must be set or the !! throws.
     */
    override fun onFailure(errorMask: Int) {
        OneTouchCallback.localCallback!!.onException(OneTouchCallback.localMacAddress, Exception("OneTouch read glucose failed: " + errorMask.toString()))
        OneTouchConnect.rightDisconnect = false
        OneTouchCallback.localManager!!.disconnect(OneTouchCallback.localDevice)
    }

    override fun onSuccess(response: Any?) {
        onResponse(response)
    }

    companion object {
        @JvmStatic
        fun onResponse(response: Any?) {
            // A response of any other type falls to the else branch, which only disconnects.
            if (response is BloodGlucoseRecordResponse) {
                val records = response.mBloodGlucoseRecords
                // A null or empty list adds nothing and disconnects straight away.
                if (records == null || records.isEmpty()) {
                    LogService.i("OneTouch records empty")
                    OneTouchConnect.rightDisconnect = true
                    OneTouchCallback.localManager!!.disconnect(OneTouchCallback.localDevice)
                    return
                }
                // Read once per response. It is null when there is no serial number, no cached
                // value, or a value that fails to parse, and then no record is filtered by date.
                val cachedLastObservationDate = OneTouchCallback.getCachedLastObservationDate()
                LogService.i("OneTouch handleGlucoseResponse | recordsCount=" + records.size + " | cachedDate=" + cachedLastObservationDate + " | serialNumber=" + OneTouchCallback.serialNumber)

                var added = 0
                var skipped = 0
                for (record in records) {
                    var raw: Double? = null
                    try {
                        if (record != null) {
                            val deviceError = record.mDeviceError
                            // Only device error codes 0, 5 and 6 keep the value; any other code
                            // forces -1, which the next check turns into a skipped record.
                            val hasValidGlucoseError = deviceError == 0 || deviceError == 5 || deviceError == 6
                            val rawValue = if (hasValidGlucoseError) record.mValue.mRawValue else -1
                            // Example: 100 mg/dL gives 100 / 18 = 5.555, times 10 = 55.55, rounded
                            // to 56, so 5.6. A value of 0 or less leaves raw null.
                            if (rawValue > 0) {
                                // mg/dL to mmol/L, rounded to one decimal
                                raw = Math.round(rawValue / 18.0 * 10) / 10.0
                            }
                        }
                    } catch (e: Exception) {
                        LogService.i("OneTouch getRawValue failed: " + e.message)
                    }
                    var timestamp: Date? = null
                    try {
                        if (record != null) {
                            val rawDate = record.mDate
                            // A date of 0 or less leaves timestamp null, so the record is skipped.
                            if (rawDate > 0) {
                                // The meter's wall-clock time is stored as UTC millis; reinterpret it in the phone's time zone
                                val sourceCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                                sourceCalendar.timeInMillis = rawDate

                                val phoneTimeZone = TimeZone.getDefault()
                                // Example: with the phone at UTC+3, a source reading of 10:00
                                // becomes 10:00 local, which is 07:00 UTC, so the result is
                                // rawDate minus three hours.
                                val phoneCalendar = Calendar.getInstance(phoneTimeZone)
                                // clear() stops fields of the current time leaking into the
                                // result. The six-field set() does not touch milliseconds, which
                                // would stay 0, hence the separate MILLISECOND copy below.
                                phoneCalendar.clear()
                                phoneCalendar.set(
                                    sourceCalendar.get(Calendar.YEAR),
                                    sourceCalendar.get(Calendar.MONTH),
                                    sourceCalendar.get(Calendar.DAY_OF_MONTH),
                                    sourceCalendar.get(Calendar.HOUR_OF_DAY),
                                    sourceCalendar.get(Calendar.MINUTE),
                                    sourceCalendar.get(Calendar.SECOND)
                                )
                                phoneCalendar.set(Calendar.MILLISECOND, sourceCalendar.get(Calendar.MILLISECOND))

                                val result = phoneCalendar.time
                                timestamp = result

                                val phoneReadableFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss XXX", Locale.ENGLISH)
                                phoneReadableFormat.timeZone = phoneTimeZone
                                LogService.i("OneTouch timestamp extracted" +
                                        " | rawMillis=" + rawDate +
                                        " | phoneTimeZone=" + phoneTimeZone.id +
                                        " | phoneOffsetMillis=" + phoneTimeZone.getOffset(result.time) +
                                        " | result=" + phoneReadableFormat.format(result) +
                                        " | resultMillis=" + result.time)
                            }
                        }
                    } catch (e: Exception) {
                        LogService.i("OneTouch getDate failed: " + e.message)
                    }

                    // mDate is read again so the unconverted value can go into the map as RawDate.
                    val rawDate = record!!.mDate
                    val anchor = record.mAnchor

                    LogService.i("OneTouch record raw | anchor=" + anchor +
                            " | glucose=" + raw +
                            " | timestamp=" + timestamp)
                    // Both conversions must succeed; if either is null, the record counts as
                    // skipped.
                    if (raw == null || timestamp == null) {
                        skipped++
                        LogService.i("OneTouch record skipped: glucose or timestamp null | anchor=" + anchor)
                        continue
                    }
                    // The comparison is in whole seconds, so a record in the same second as the
                    // cached date counts as already seen. For example, cached 1000500 ms and
                    // record 1000900 ms both give 1000, and the record is skipped.
                    if (cachedLastObservationDate != null && (timestamp.time / 1000) <= (cachedLastObservationDate.time / 1000)) {
                        skipped++
                        LogService.i("OneTouch record skipped by cache | anchor=" + anchor +
                                " | timestamp=" + timestamp +
                                " | cachedDate=" + cachedLastObservationDate)
                        continue
                    }
                    // lastEffectiveTime only moves forward, so after the loop it holds the newest
                    // added timestamp, or its earlier value if that was later.
                    val lastEffectiveTime = OneTouchConnect.lastEffectiveTime
                    if (lastEffectiveTime == null || timestamp.after(lastEffectiveTime)) {
                        OneTouchConnect.lastEffectiveTime = timestamp
                    }

                    // Date is stored as epoch milliseconds in decimal text, while Glucose stays a
                    // Double in mmol/L.
                    val dataHashMap = HashMap<String, Any>()
                    dataHashMap.put("Glucose", raw)
                    dataHashMap.put("Date", timestamp.time.toString())
                    dataHashMap.put("Anchor", anchor)
                    dataHashMap.put("RawDate", rawDate)

                    val measurements = BluetoothMeasurements(timestamp, dataHashMap)
                    // Each added record goes to the collector first and then to the device
                    // callback as three separate values.
                    OneTouchCallback.localCollector!!.addInfo(measurements)
                    OneTouchCallback.localCallback!!.onExploreDevice(OneTouchCallback.localMacAddress, "Glucose", raw)
                    OneTouchCallback.localCallback!!.onExploreDevice(OneTouchCallback.localMacAddress, "TimeStamp", timestamp)
                    OneTouchCallback.localCallback!!.onExploreDevice(OneTouchCallback.localMacAddress, "Anchor", anchor)
                    added++
                    LogService.i("OneTouch record added | anchor=" + anchor +
                            " | glucose=" + raw +
                            " | timestamp=" + timestamp)
                }
                LogService.i("OneTouch records handled | total=" + records.size +
                        " | added=" + added +
                        " | skipped=" + skipped +
                        " | lastEffectiveTime=" + OneTouchConnect.lastEffectiveTime)
                // This disconnect runs even when every record was skipped.
                OneTouchConnect.rightDisconnect = true
                OneTouchCallback.localManager!!.disconnect(OneTouchCallback.localDevice)
            } else {
                OneTouchConnect.rightDisconnect = true
                OneTouchCallback.localManager!!.disconnect(OneTouchCallback.localDevice)
            }
        }
    }
}
