package dev.jaltezo.datetimewheelpicker.core.format;

/**
 * Controls the time format (12-hour vs 24-hour) used by the time wheel.
 */
public enum TimeFormat {
    /** 24-hour time format (e.g., 13:00, 14:30). */
    HOUR_24,
    /** 12-hour AM/PM format (e.g., 1:00 PM, 2:30 PM). */
    AM_PM
}
