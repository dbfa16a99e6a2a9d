package ru.dravitix.sisdn;

import androidx.compose.ui.graphics.ColorKt;

/**
 * App-wide packed colour values built with ColorKt.Color.
 */
public abstract class ColorsKt {
    public static final long colorError;
    public static final long colorErrorSecondary;
    public static final long colorLinkText;
    /**
     * This initializer runs before the static block because it comes first in the source. Every
     * other final field must be assigned exactly once in that block.
     */
    public static final long colorPrimary = ColorKt.Color(4281431295L);
    public static final long colorPrimaryText;
    public static final long colorSecondary;
    public static final long colorSecondaryBackground;
    public static final long colorSecondaryText;
    public static final long colorSpacer;
    public static final long colorSurface;

    static {
        ColorKt.Color(4278190080L);
        colorSecondary = ColorKt.Color(4293519849L);
        ColorKt.Color(4293321970L);
        ColorKt.Color(4280796890L);
        colorSecondaryBackground = ColorKt.Color(4293257965L);
        colorSurface = ColorKt.Color(4293849590L);
        colorErrorSecondary = ColorKt.Color(4294961641L);
        ColorKt.Color(4278190080L);
        colorPrimaryText = ColorKt.Color(4280756527L);
        colorSecondaryText = ColorKt.Color(4287995052L);
        colorLinkText = ColorKt.Color(4281497087L);
        colorSpacer = ColorKt.Color(4293454830L);
        colorError = ColorKt.Color(4294901760L);
        ColorKt.Color(4294901760L);
        ColorKt.Color(4278222848L);
        ColorKt.Color(4292072403L);
    }
}
