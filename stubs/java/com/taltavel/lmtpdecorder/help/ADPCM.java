// Stand-in for the LMTP decoder's ADPCM helper (vendor library, not served), written from its callers
// in LMTPDecoder$DecodeThread: IMA-ADPCM, two 4-bit codes per byte (low nibble first). Each 107-byte
// sound packet carries 100 code bytes from offset 3, then the decoder state the block starts from:
// bytes 104/105 the predicted sample (low byte first) and byte 106 the step index.
package com.taltavel.lmtpdecorder.help;

public class ADPCM {
    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    /** Decodes len code bytes of in (from inOff) into 2*len 16-bit samples of out (from outOff). */
    public static void decodeAdpcm(short[] out, int outOff, byte[] in, int inOff, int len,
                                   byte predLow, byte predHigh, byte index) {
        decode(out, outOff, in, inOff, len, predLow, predHigh, index, 16, 1);
    }

    /**
     * The 100 ms frame of a 10- or 12-bit device: the codes hold samples of that width, which are
     * scaled to 16 bits; the frame holds twice as many samples as codes, so each decoded sample is
     * followed by the midpoint to the next one.
     */
    public static void decodeAdpcmFor10Or12BitAnd100ms(short[] out, int outOff, byte[] in, int inOff, int len,
                                                       byte predLow, byte predHigh, byte index, byte bits) {
        decode(out, outOff, in, inOff, len, predLow, predHigh, index, bits, 2);
    }

    private static void decode(short[] out, int outOff, byte[] in, int inOff, int len,
                               byte predLow, byte predHigh, byte index, int bits, int repeat) {
        int max = (1 << (bits - 1)) - 1;
        int min = -(1 << (bits - 1));
        int shift = 16 - bits;
        int predicted = (short) ((predLow & 0xFF) | ((predHigh & 0xFF) << 8));
        predicted = Math.max(min, Math.min(max, predicted));
        int stepIndex = Math.max(0, Math.min(88, index));
        int o = outOff;
        int previous = predicted << shift;
        for (int i = 0; i < len * 2; i++) {
            int b = in[inOff + i / 2] & 0xFF;
            int code = (i & 1) == 0 ? b & 0x0F : b >> 4;
            int step = STEP_TABLE[stepIndex];
            int diff = step >> 3;
            if ((code & 4) != 0) diff += step;
            if ((code & 2) != 0) diff += step >> 1;
            if ((code & 1) != 0) diff += step >> 2;
            predicted += (code & 8) != 0 ? -diff : diff;
            predicted = Math.max(min, Math.min(max, predicted));
            stepIndex = Math.max(0, Math.min(88, stepIndex + INDEX_TABLE[code]));
            int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, predicted << shift));
            if (repeat == 2) {
                if (o < out.length) out[o++] = (short) ((previous + sample) / 2);
            }
            if (o < out.length) out[o++] = (short) sample;
            previous = sample;
        }
    }
}
