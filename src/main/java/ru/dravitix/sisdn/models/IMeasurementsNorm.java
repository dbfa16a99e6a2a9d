/*
 * Display data for a measurement zone: colors, icon and text resource ids.
 */
package ru.dravitix.sisdn.models;

public interface IMeasurementsNorm {
    long getBackgroundColor_0d7_KjU();

    int getIconRes();

    long getTextColor_0d7_KjU();

    int getValueRes();
}
