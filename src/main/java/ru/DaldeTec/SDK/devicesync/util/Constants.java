/*
 * Holds a shared byte key and a helper that assembles an int from a run of bytes, least
 * significant byte first.
 */
package ru.DaldeTec.SDK.devicesync.util;

public abstract class Constants {

    public static final byte[] KEY = new byte[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    };

    /**
     * The byte at offset+k is shifted left k*8 bits, so {0x01, 0x02} with offset 0 and length 2
     * gives 0x0201 = 513, and length 0 gives 0.
     */
    public static int toInt(byte[] src, int offset, int length) {
        int result = 0;
        for (int i = 0; i < length; i++) {
            int shift = (length - 1 - i) * 8;
            // The mask stops a negative byte from sign-extending over higher bits, so 0xFF adds
            // 255 rather than -1.
            result |= (src[offset + length - 1 - i] & 0xFF) << shift;
        }
        return result;
    }
}
