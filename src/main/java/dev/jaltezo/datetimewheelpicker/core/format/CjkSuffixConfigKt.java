package dev.jaltezo.datetimewheelpicker.core.format;

/**
 * Holds constants only; being abstract, it cannot be instantiated.
 */
public abstract class CjkSuffixConfigKt {
    /** Default spacing between text and suffix character. */
    public static final float DefaultCjkSuffixSpacing = 8;
}
