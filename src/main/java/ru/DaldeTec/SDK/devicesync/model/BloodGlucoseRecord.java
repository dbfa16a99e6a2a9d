/*
 * Immutable holder for one glucose record. The constructor stores its ten arguments in public
 * final fields, in parameter order, and neither checks nor converts them, so a null value, a
 * negative index or any flag pattern is kept exactly as passed.
 */
package ru.DaldeTec.SDK.devicesync.model;

/** One glucose record read from the meter (GlucoseRecordsOperation); mDate is in epoch millis. */
public final class BloodGlucoseRecord {
    public final BloodGlucoseValue mValue;
    public final long mDate;
    public final int mFlags;
    public final int mIndicator;
    public final int mGlucoseType;
    public final int mDeviceError;
    public final int mAnchor;
    public final boolean mIsCorrupted;
    public final int mTestType;
    public final byte mContextInfo;

    /**
     * Five int parameters run in a row, from flags to anchor, so swapped arguments still compile.
     */
    public BloodGlucoseRecord(BloodGlucoseValue value, long date, int flags, int indicator, int glucoseType,
            int deviceError, int anchor, boolean isCorrupted, int testType, byte contextInfo) {
        this.mValue = value;
        this.mDate = date;
        this.mFlags = flags;
        this.mIndicator = indicator;
        this.mGlucoseType = glucoseType;
        this.mDeviceError = deviceError;
        this.mAnchor = anchor;
        this.mIsCorrupted = isCorrupted;
        this.mTestType = testType;
        this.mContextInfo = contextInfo;
    }
}
