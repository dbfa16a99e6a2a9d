/*
 * Mutable rectangle of four float edges that can be intersected, shifted by a packed offset and
 * tested for emptiness; $r8$classId, set by the constructor used, picks the MutableRect toString
 * form (1) or the default Object text (0).
 */
package ru.dravitix.sdk_core.ui;

public final class SeparatorPadding {
    public final /* synthetic */ int $r8$classId;
    public float bottom;
    public float end;
    public float start;
    public float top;

    public SeparatorPadding() {
        this.$r8$classId = 1;
    }

    /**
     * No padding on any side.
     */
    public static SeparatorPadding all() {
        return new SeparatorPadding(0f, 0f, 0f, 0f);
    }

    public SeparatorPadding(float start, float top, float end, float bottom) {
        this.$r8$classId = 0;
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    public void intersect(float start, float top, float end, float bottom) {
        // Keeps only the overlap: for example (0, 0, 10, 10) intersected with (5, 5, 20, 20)
        // becomes (5, 5, 10, 10).
        this.start = Math.max(start, this.start);
        this.top = Math.max(top, this.top);
        this.end = Math.min(end, this.end);
        this.bottom = Math.min(bottom, this.bottom);
    }

    public boolean isEmpty() {
        float start = this.start;
        float end = this.end;
        // Empty unless both width and height are positive, so all() with four zeros counts as
        // empty.
        if (start < end && this.top < this.bottom) {
            return false;
        }
        return true;
    }

    public final String toString() {
        switch (this.$r8$classId) {
            case 1:
                return "MutableRect(" + this.start + ", " + this.top + ", " + this.end + ", " + this.bottom + ')';
            default:
                return super.toString();
        }
    }

    // The offset packs x in the high 32 bits and y in the low 32 bits.
    public void translate_k_4lQ0M(long offset) {
        float intBitsToFloat = Float.intBitsToFloat((int) (offset >> 32));
        float intBitsToFloat2 = Float.intBitsToFloat((int) (offset & 4294967295L));
        // Start and end move by the same x, top and bottom by the same y, so width and height stay
        // unchanged.
        this.start += intBitsToFloat;
        this.top += intBitsToFloat2;
        this.end += intBitsToFloat;
        this.bottom += intBitsToFloat2;
    }
}
