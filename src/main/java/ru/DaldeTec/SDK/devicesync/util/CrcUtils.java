package ru.DaldeTec.SDK.devicesync.util;

public abstract class CrcUtils {

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the whole array, low byte first. It closes
     * every frame the meter and the phone exchange (see Command.buildFrame and the notify parser).
     */
    public static byte[] crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }
}
