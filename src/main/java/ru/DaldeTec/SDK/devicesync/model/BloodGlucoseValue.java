package ru.DaldeTec.SDK.devicesync.model;

/** A glucose value as the meter sends it (mg/dL), with its unit code. */
public final class BloodGlucoseValue {
    public final int mRawValue;
    public final int mUnit;

    public BloodGlucoseValue(int rawValue, int unit) {
        this.mRawValue = rawValue;
        this.mUnit = unit;
    }
}
