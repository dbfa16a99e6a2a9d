package ru.DaldeTec.SDK.devicesync.model;

import java.util.List;

/** Response of GlucoseRecordsOperation: the accepted records, newest first. */
public final class BloodGlucoseRecordResponse {
    public final List<BloodGlucoseRecord> mBloodGlucoseRecords;

    public BloodGlucoseRecordResponse(List<BloodGlucoseRecord> records) {
        this.mBloodGlucoseRecords = records;
    }
}
