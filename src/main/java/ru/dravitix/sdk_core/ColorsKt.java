/*
 * Exposes shared palette entries as packed Compose colour values, each made from a 32-bit number
 * at class load.
 */
package ru.dravitix.sdk_core;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorsKt {

    static {
        // Palette entries that are defined but not exposed
        ColorKt.Color(4278190080L);
        ColorKt.Color(4293777174L);
    }

    /**
     * Each field holds the packed long that ColorKt.Color returns, not its input number, so
     * compare fields with one another rather than with the literals.
     */
    public static final long colorLightGrey = ColorKt.Color(4294177785L);

    public static final long colorGrey = ColorKt.Color(4288190630L);

    public static final long colorWhite = ColorKt.Color(4294967295L);

    public static final long colorGreen = ColorKt.Color(4282368636L);

    public static final long colorRed = ColorKt.Color(4294916472L);

    public static final long colorError = ColorKt.Color(4294924119L);
}
