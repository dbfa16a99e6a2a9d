// Stand-in for the LMTP decoder's byte ring (vendor library, not served), written from its callers
// (LMTPDecoder and its threads, and the SDK's decoder start): a 4096-byte ring where gapStart is the
// read index and gapEnd the number of unread bytes; callers lock the instance while they use it.
package com.taltavel.lmtpdecorder.help;

public class ByteDataBuffer {
    public Object buffer;
    public int capacity;
    public int gapStart;
    public int gapEnd;

    /** Appends the first count bytes of data; when the ring is full the oldest bytes are dropped. */
    public synchronized void addDatas(int count, byte[] data) {
        byte[] ring = (byte[]) buffer;
        if (ring == null || count <= 0) {
            return;
        }
        for (int i = 0; i < count && i < data.length; i++) {
            if (gapEnd == ring.length) {
                gapStart = (gapStart + 1) % ring.length;
                gapEnd--;
            }
            ring[(gapStart + gapEnd) % ring.length] = data[i];
            gapEnd++;
        }
    }
}
