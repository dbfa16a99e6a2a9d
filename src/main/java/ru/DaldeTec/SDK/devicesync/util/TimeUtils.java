/*
 * Defines one constant Instant, a fixed local date-time read as UTC, that marks the start of a
 * time range.
 */
package ru.DaldeTec.SDK.devicesync.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneOffset;

public abstract class TimeUtils {
    public static final Instant TIME_RANGE_START = LocalDateTime.of(2000, Month.JANUARY, 1,
            0, 0, 0).toInstant(ZoneOffset.UTC);
}
