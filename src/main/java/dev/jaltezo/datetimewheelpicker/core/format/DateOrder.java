package dev.jaltezo.datetimewheelpicker.core.format;

import io.ktor.util.TextKt;

import java.util.List;

import okio.Path$Companion;

/** Defines the order of date fields (day, month, year). */
public enum DateOrder {
    /** Day-Month-Year order. */
    DMY(TextKt.listOf(new DateField[]{DateField.DAY, DateField.MONTH, DateField.YEAR})),
    /** Month-Day-Year order. */
    MDY(TextKt.listOf(new DateField[]{DateField.MONTH, DateField.DAY, DateField.YEAR})),
    /** Year-Month-Day order. */
    YMD(TextKt.listOf(new DateField[]{DateField.YEAR, DateField.MONTH, DateField.DAY}));

    /**
     * Each constant lists all three fields exactly once, in the order they are shown.
     */
    public final List fields;

    public static final Path$Companion Companion = new Path$Companion(5);

    /**
     * The list is stored as given, with no copy or validation.
     */
    DateOrder(List fields) {
        this.fields = fields;
    }
}
