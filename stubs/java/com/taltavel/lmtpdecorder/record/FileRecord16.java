// Stand-in for the LMTP decoder's recording holder (vendor library, not served), written from its
// callers: it holds the mp3 encoder (com.example.lame.lame.JNIMp3eNCODE) that recorded sound goes to.
package com.taltavel.lmtpdecorder.record;

public class FileRecord16 {
    public Object identifier;

    /** Byte order swap of a 32-bit value, so RandomAccessFile.writeInt puts it little-endian in the file. */
    public static int BigEndian2LittleEndian32(int value) {
        return Integer.reverseBytes(value);
    }
}
