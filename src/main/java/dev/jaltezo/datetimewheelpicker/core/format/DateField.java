package dev.jaltezo.datetimewheelpicker.core.format;

/**
 * Represents individual date fields that can be displayed.
 */
public enum DateField {
    /** Day of the month field. */
    DAY,
    /** Month field. */
    MONTH,
    /** Year field. */
    YEAR
}
