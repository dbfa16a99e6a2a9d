/*
 * Seven glucose zones arranged symmetrically around GreenZone, each fixing background and text
 * colors, a label string and an icon drawable, exposed through the IMeasurementsNorm getters.
 * Unlike the blood pressure zones, they carry no importance level.
 */
package ru.dravitix.sisdn.models;

import androidx.compose.ui.graphics.ColorKt;

import ru.dravitix.sisdn.R;

public enum MeasurementsGlucoseNorm implements IMeasurementsNorm {
    /**
     * RedUpperZone uses the same colors and ic_norm_red_zone icon as the blood pressure RedZone.
     */
    RedUpperZone(ColorKt.Color(351154738), ColorKt.Color(4293800498L), R.string.measurement_glucose_red_upper_zone, R.drawable.ic_norm_red_zone),
    /**
     * Each Upper zone shares both color values with its Below counterpart but has its own label
     * string and icon.
     */
    OrangeUpperZone(ColorKt.Color(352290816), ColorKt.Color(4294936576L), R.string.measurement_glucose_orange_upper_zone, R.drawable.ic_norm_orange_zone),
    YellowUpperZone(ColorKt.Color(351851008), ColorKt.Color(4294496768L), R.string.measurement_glucose_yellow_upper_zone, R.drawable.ic_norm_yellow_zone),
    /**
     * GreenZone matches the blood pressure GreenZone in colors and icon.
     */
    GreenZone(ColorKt.Color(340050462), ColorKt.Color(4282696222L), R.string.measurement_glucose_green_zone, R.drawable.ic_norm_green_zone),
    YellowBelowZone(ColorKt.Color(351851008), ColorKt.Color(4294496768L), R.string.measurement_glucose_yellow_below_zone, R.drawable.ic_norm_yellow_below_zone),
    OrangeBelowZone(ColorKt.Color(352290816), ColorKt.Color(4294936576L), R.string.measurement_glucose_orange_below_zone, R.drawable.ic_norm_orange_below_zone),
    RedBelowZone(ColorKt.Color(351154738), ColorKt.Color(4293800498L), R.string.measurement_glucose_red_below_zone, R.drawable.ic_norm_red_below_zone);

    public final long backgroundColor;
    public final int iconRes;
    public final long textColor;
    public final int valueRes;

    /**
     * Argument order is background color, text color, label string, icon.
     */
    private MeasurementsGlucoseNorm(long backgroundColor, long textColor, int valueRes, int iconRes) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.valueRes = valueRes;
        this.iconRes = iconRes;
    }

    @Override
    public long getBackgroundColor_0d7_KjU() {
        return this.backgroundColor;
    }

    @Override
    public int getIconRes() {
        return this.iconRes;
    }

    @Override
    public long getTextColor_0d7_KjU() {
        return this.textColor;
    }

    @Override
    public int getValueRes() {
        return this.valueRes;
    }
}
