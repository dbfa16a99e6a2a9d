package dev.jaltezo.datetimewheelpicker.core.format;

/**
 * Controls how month names are displayed on the date wheel.
 */
public enum MonthDisplayStyle {
    /** Full month name (e.g., "January", "February"). */
    FULL,
    /** Short month name (e.g., "Jan", "Feb"). */
    SHORT,
    /** Numeric month (e.g., "1", "2"). */
    NUMERIC
}
