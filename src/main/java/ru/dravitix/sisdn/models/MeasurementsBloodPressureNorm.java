/*
 * Five blood pressure zones, each fixing background and text colors, a label string, an icon
 * drawable and an importance level, exposed through the IMeasurementsNorm getters.
 */
package ru.dravitix.sisdn.models;

import androidx.compose.ui.graphics.ColorKt;

import ru.dravitix.sisdn.R;

public enum MeasurementsBloodPressureNorm implements IMeasurementsNorm {
    /**
     * Importance equals the distance from GreenZone in declaration order: RedZone at position 0 is
     * two steps away, so 2, while GreenZone itself is 0.
     */
    RedZone(ColorKt.Color(351154738), ColorKt.Color(4293800498L), R.string.measurement_red_zone, R.drawable.ic_norm_red_zone, 2),
    YellowZone(ColorKt.Color(352286464), ColorKt.Color(4294932224L), R.string.measurement_yellow_zone, R.drawable.ic_norm_yellow_zone, 1),
    GreenZone(ColorKt.Color(340050462), ColorKt.Color(4282696222L), R.string.measurement_green_zone, R.drawable.ic_norm_green_zone, 0),
    LightBlueZone(ColorKt.Color(340237823), ColorKt.Color(4282883583L), R.string.measurement_light_blue_zone, R.drawable.ic_norm_light_blue_zone, 1),
    BlueZone(ColorKt.Color(338305791), ColorKt.Color(4280951551L), R.string.measurement_blue_zone, R.drawable.ic_norm_blue_zone, 2);

    public final long backgroundColor;
    public final int iconRes;
    /**
     * Has no interface getter, so callers read the field directly.
     */
    public final int importance;
    public final long textColor;
    public final int valueRes;

    /**
     * Argument order is background color, text color, label string, icon, importance.
     */
    private MeasurementsBloodPressureNorm(long backgroundColor, long textColor, int valueRes, int iconRes, int importance) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.valueRes = valueRes;
        this.iconRes = iconRes;
        this.importance = importance;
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
