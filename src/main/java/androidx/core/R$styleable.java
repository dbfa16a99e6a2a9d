/*
 * Holds six public static int arrays grouped under style-attribute names, filled once when the
 * class loads. Although final, the arrays stay writable, so a write into one is seen by every
 * reader. Some values recur across arrays: FontFamilyProviderFallback repeats two entries of
 * FontFamily.
 */
package androidx.core;

public abstract class R$styleable {
    public static final int[] ColorStateListItem = {
            16843173, 16843551, 16844359, 2130968619, 2130968747
    };
    public static final int[] FontFamily = {
            2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727
    };
    public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968718, 2130968728, 2130968729, 2130968730, 2130968883
    };
    public static final int[] FontFamilyProviderFallback = {
            2130968726, 2130968727, 2130968729
    };
    public static final int[] GradientColor = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };
    public static final int[] GradientColorItem = {
            16843173, 16844052
    };
}
