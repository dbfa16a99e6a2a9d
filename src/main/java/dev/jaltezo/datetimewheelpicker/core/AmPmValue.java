package dev.jaltezo.datetimewheelpicker.core;

/**
 * Ordinals follow declaration order, so AM is 0 and PM is 1.
 */
public enum AmPmValue {
    /** Represents the AM (ante meridiem) value. */
    AM,
    /** Represents the PM (post meridiem) value. */
    PM
}
