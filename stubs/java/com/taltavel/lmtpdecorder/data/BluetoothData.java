// Stand-in for the LMTP decoder's packet holder (vendor library, not served), written from
// LMTPDecoder$DecodeThread: the packet type it sorted the bytes into, and the bytes.
package com.taltavel.lmtpdecorder.data;

public class BluetoothData {
    public int dataType;
    public byte[] mValue;

    public BluetoothData(int dataType) {
        this.dataType = dataType;
    }
}
