/*
 * Dosage units for medicines, each constant holding the string resource for its label, from
 * milligrams through micrograms per millilitre.
 */
package ru.dravitix.sisdn.ui.medicine.model;

import ru.dravitix.sisdn.R;

public enum MedicineUnits {
    MILLIGRAMS(R.string.medicine_measure_milligrams),
    MICROGRAMS(R.string.medicine_measure_micrograms),
    UNITS_MILLILITRE(R.string.medicine_measure_units_per_millilitre),
    MILLIGRAMS_MILLILITRE(R.string.medicine_measure_milligrams_per_millilitre),
    MICROGRAMS_MILLILITRE(R.string.medicine_measure_micrograms_per_millilitre);

    public final int stringRes;

    private MedicineUnits(int stringRes) {
        this.stringRes = stringRes;
    }
}
