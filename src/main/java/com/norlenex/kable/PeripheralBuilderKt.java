/*
 * Holds defaultDisconnectTimeout, a five-second Kotlin Duration kept in its packed long form. The
 * value is computed once when the class loads.
 */
package com.norlenex.kable;

import kotlin.time.Duration;
import kotlin.time.DurationUnit;
import kotlin.time.InstantKt;

import okio.Path$Companion;

public abstract class PeripheralBuilderKt {
    public static final long defaultDisconnectTimeout;

    static {
        Duration.Companion companion = Duration.Companion;
        long l = InstantKt.toDuration(5, DurationUnit.SECONDS);
        defaultDisconnectTimeout = l;
        InstantKt.toDuration(30, DurationUnit.MILLISECONDS);
    }
}
