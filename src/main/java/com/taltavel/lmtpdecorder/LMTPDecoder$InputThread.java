/*
 * Moves bytes from the decoder's piped input stream into its ring buffer, one read per cycle, then
 * pauses 10 ms. DecodeThread consumes from that same buffer.
 */
package com.taltavel.lmtpdecorder;

import com.taltavel.lmtpdecorder.help.CycleThread;

import java.io.IOException;
import java.io.InputStream;

import ru.DaldeTec.SDK.DocCallback;

public final class LMTPDecoder$InputThread extends CycleThread {
    public byte[] buffer;

    @Override
    public final void cycle() {
        // buffer must be assigned before the first cycle: null throws here, and a zero-length
        // array makes every cycle do nothing.
        byte[] readBuffer = this.buffer;
        LMTPDecoder decoder = DocCallback.decoder;
        try {
            InputStream inputStream = decoder.mPipedInputStream;
            if (inputStream != null && readBuffer.length > 0) {
                // read blocks until bytes arrive and returns the count read, or -1 at end of
                // stream. That count is passed to addDatas unchanged.
                int read = inputStream.read(readBuffer);
                decoder.mByteDataBuffer.addDatas(read, readBuffer);
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
