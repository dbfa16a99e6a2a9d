/*
 * Six measurement kinds, each pairing a title string resource with a unit string resource.
 */
package ru.dravitix.sisdn.models;

import ru.dravitix.sisdn.R;

public enum UserMeasurementType {
    GLUCOSE(R.string.glucose, R.string.glucose_unit),
    /**
     * The three blood pressure kinds share blood_pressure_unit, so changing that string changes
     * the unit shown for all three.
     */
    BLOOD_PRESSURE(R.string.blood_pressure, R.string.blood_pressure_unit),
    BLOOD_PRESSURE_SYSTOLIC(R.string.blood_pressure_systolic, R.string.blood_pressure_unit),
    BLOOD_PRESSURE_DIASTOLIC(R.string.blood_pressure_diastolic, R.string.blood_pressure_unit),
    PULSE(R.string.pulse, R.string.pulse_unit),
    WEIGHT(R.string.weight, R.string.weight_unit);

    public final int titleRes;
    public final int unitRes;

    private UserMeasurementType(int titleRes, int unitRes) {
        this.titleRes = titleRes;
        this.unitRes = unitRes;
    }
}
