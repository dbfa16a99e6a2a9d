/*
 * Immutable holder of four float paddings, one for each side.
 */
package ru.dravitix.sdk_core.services.message.alerts;

public final class DialogPadding {
    public final float bottom;
    public final float end;
    public final float start;
    public final float top;

    /**
     * Arguments come in start, top, end, bottom order, unlike the field order.
     */
    public DialogPadding(float start, float top, float end, float bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }
}
