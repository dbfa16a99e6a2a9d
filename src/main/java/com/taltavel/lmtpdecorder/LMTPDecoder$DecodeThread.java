/*
 * Pulls framed packets out of the decoder's 4096-byte ring buffer and turns them into audio
 * samples, FhrData readings or sequence-counter resets. Each call to cycle does at most one step.
 * It sleeps 10 ms when too little is queued; otherwise it drops one byte, skips an unknown 3-byte
 * header, or copies one whole packet out, all under the buffer's lock. The copied packet is
 * decoded after that lock is released. Decoding updates the shared LMTPDecoder reached through
 * DocCallback.decoder: its counters change under the decoder's own lock, and audio goes to its
 * decodeData.
 */
package com.taltavel.lmtpdecorder;

import android.util.Log;

import com.taltavel.lmtpdecorder.help.ByteDataBuffer;

import com.taltavel.lmtpdecorder.data.BluetoothData;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.help.ADPCM;
import com.taltavel.lmtpdecorder.help.CycleThread;

import ru.DaldeTec.SDK.DocCallback;
import ru.DaldeTec.SDK.DocCallbackListener;

public final class LMTPDecoder$DecodeThread extends CycleThread {
    @Override
    public final void cycle() {
        // The decoder is read from a static field on every cycle, so it must be set before the
        // thread runs; if it is null, this line throws.
        LMTPDecoder decoder = DocCallback.decoder;
        ByteDataBuffer gapBuffer = decoder.mByteDataBuffer;
        boolean isZero = false;
        synchronized (gapBuffer) {
            // Nothing is parsed until more than 107 bytes are queued, 107 being the longest
            // packet. This way any packet found at the read position is already fully present, and
            // no copy below runs past the queued data.
            if (gapBuffer.gapEnd > 107) {
                isZero = true;
            }
        }
        // With too little data, the thread sleeps 10 ms and returns, so the next cycle checks
        // again instead of spinning.
        if (!isZero) {
            try {
                Thread.sleep(10L);
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
        BluetoothData data = null;
        ByteDataBuffer mByteDataBuffer = decoder.mByteDataBuffer;
        synchronized (mByteDataBuffer) {
            // The count is checked again under a fresh lock because the buffer may have changed
            // between the two synchronized blocks.
            if (mByteDataBuffer.gapEnd > 107) {
                ByteDataBuffer mByteDataBuffer2 = decoder.mByteDataBuffer;

                // gapStart is the read position and gapEnd the number of queued bytes. Every index
                // is taken modulo 4096, so reads wrap past the end of the array.
                int size2 = mByteDataBuffer2.gapStart % 4096;
                byte[] buffer = (byte[]) mByteDataBuffer2.buffer;
                // Packet header 0x55 0xAA, followed by the packet type byte
                if (85 == buffer[size2] && -86 == buffer[(mByteDataBuffer2.gapStart + 1) % 4096]) {

                    // Every packet gets a 107-byte value array whatever its type, so shorter
                    // packets leave their tail as zeros. dataType 0 marks a type the switch below
                    // does not decode.
                    data = new BluetoothData(0);
                    data.dataType = 0;
                    data.mValue = new byte[107];
                    // left is the room before the end of the array, and a longer packet is copied
                    // in two parts. Example: with gapStart 4090 and a 10-byte packet, left is 6.
                    // Bytes 4090–4095 go to positions 0–5 and gapStart becomes 0; the last 4 bytes
                    // then come from 0–3, and gapStart ends at 4.
                    int left = 4096 - mByteDataBuffer2.gapStart;
                    byte type1 = buffer[(mByteDataBuffer2.gapStart + 2) % 4096];
                    // Types 1 and 3 are 10-byte packets, decoded as dataType 2.
                    if (type1 == 1 || 3 == type1) {
                        data.dataType = 2;
                        if (left >= 10) {
                            System.arraycopy(buffer, mByteDataBuffer2.gapStart, data.mValue, 0, 10);
                            mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + 10) % 4096;
                        } else {
                            System.arraycopy(buffer, mByteDataBuffer2.gapStart, data.mValue, 0, left);
                            mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + left) % 4096;
                            System.arraycopy((byte[]) mByteDataBuffer2.buffer, mByteDataBuffer2.gapStart, data.mValue, left, 10 - left);
                            mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + (10 - left)) % 4096;
                        }
                        // The queued count drops by the same amount the read position moved,
                        // keeping the two in step.
                        mByteDataBuffer2.gapEnd -= 10;
                    } else {
                        // Type 19 is a 12-byte packet carrying a sequence counter, decoded as
                        // dataType 3.
                        if (19 == type1) {
                            data.dataType = 3;
                            if (left >= 12) {
                                System.arraycopy(buffer, mByteDataBuffer2.gapStart, data.mValue, 0, 12);
                                mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + 12) % 4096;
                            } else {
                                System.arraycopy(buffer, mByteDataBuffer2.gapStart, data.mValue, 0, left);
                                mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + left) % 4096;
                                System.arraycopy((byte[]) mByteDataBuffer2.buffer, mByteDataBuffer2.gapStart, data.mValue, left, 12 - left);
                                mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + (12 - left)) % 4096;
                            }
                            mByteDataBuffer2.gapEnd -= 12;
                        } else {
                            // Types 25, 8 and 9 are full 107-byte audio packets: 25 becomes
                            // dataType 4, the others dataType 1.
                            if (25 == type1 || 8 == type1 || 9 == type1) {
                                data.dataType = 1;
                                // This re-reads the same type byte, so the test matches type1 ==
                                // 25.
                                if (25 == buffer[(mByteDataBuffer2.gapStart + 2) % 4096]) {
                                    data.dataType = 4;
                                }

                                if (left >= 107) {
                                    System.arraycopy(buffer, mByteDataBuffer2.gapStart, data.mValue, 0, 107);
                                    mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + 107) % 4096;
                                } else {
                                    System.arraycopy(buffer, mByteDataBuffer2.gapStart, data.mValue, 0, left);
                                    mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + left) % 4096;
                                    System.arraycopy((byte[]) mByteDataBuffer2.buffer, mByteDataBuffer2.gapStart, data.mValue, left, 107 - left);
                                    mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + (107 - left)) % 4096;
                                }
                                mByteDataBuffer2.gapEnd -= 107;
                            } else {
                                // Types 48 and 49 are 8-byte packets, decoded as dataType 5 and 6.
                                if (48 == type1 || 49 == type1) {
                                    if (48 == type1) {
                                        data.dataType = 5;
                                    } else {
                                        data.dataType = 6;
                                    }
                                    if (left >= 8) {
                                        System.arraycopy(buffer, mByteDataBuffer2.gapStart, data.mValue, 0, 8);
                                        mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + 8) % 4096;
                                    } else {
                                        System.arraycopy(buffer, mByteDataBuffer2.gapStart, data.mValue, 0, left);
                                        mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + left) % 4096;
                                        System.arraycopy((byte[]) mByteDataBuffer2.buffer, mByteDataBuffer2.gapStart, data.mValue, left, 8 - left);
                                        mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + (8 - left)) % 4096;
                                    }
                                    mByteDataBuffer2.gapEnd -= 8;
                                } else {
                                    // Any other type skips only the two header bytes and the type
                                    // byte. data keeps dataType 0, so the switch ignores it.
                                    mByteDataBuffer2.gapEnd -= 3;
                                    mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + 3) % 4096;
                                }
                            }
                        }
                    }
                } else {
                    // With no header at the read position, one byte is dropped and the next cycle
                    // tries again; this resynchronises after corrupt or partial data.
                    mByteDataBuffer2.gapEnd--;
                    mByteDataBuffer2.gapStart = (mByteDataBuffer2.gapStart + 1) % 4096;
                }
            }
        }

        // Decoding runs outside the buffer lock, so the buffer is not held while samples are
        // decoded, played or encoded.
        if (data != null) {
            int dataType = data.dataType;
            byte[] buffer = data.mValue;
            switch (dataType) {
                case 1:
                    // 100 ADPCM bytes starting at offset 3 expand into 200 samples, and bytes 104,
                    // 105 and 106 go to the decoder as extra arguments.
                    short[] waveSimple = new short[200];
                    Log.e("TAG", "data.mValue= " + buffer);
                    ADPCM.decodeAdpcm(waveSimple, 0, buffer, 3, 100, buffer[104], buffer[105], buffer[106]);
                    decoder.decodeData(waveSimple);
                    return;

                case 2:
                    FhrData fhrData = new FhrData();
                    // Both rates are read unsigned (0–255), while toco stays signed. devicePower
                    // keeps only the low 4 bits of byte 8, so 0x3A gives 10.
                    fhrData.fhr1 = buffer[3] & 255;
                    fhrData.fhr2 = buffer[4] & 255;
                    fhrData.toco = buffer[5];
                    fhrData.devicePower = (byte) (buffer[8] & 15);
                    // Each of the three counters drops by one per reading and never goes below
                    // zero.
                    synchronized (decoder) {
                        if (decoder.fmCounter > 0) {
                            --decoder.fmCounter;
                        }
                    }

                    synchronized (decoder) {
                        if (decoder.tocoCounter > 0) {
                            --decoder.tocoCounter;
                        }
                    }

                    synchronized (decoder) {
                        if (decoder.docMark > 0) {
                            --decoder.docMark;
                        }
                    }

                    // The listener field only gates the call: fhrDataChanged is static and is not
                    // called on the listener object.
                    if (decoder.mLMTPDecoderListener != null) {
                        DocCallbackListener.fhrDataChanged(fhrData);
                    }

                    return;

                case 3:
                    // Checksum: byte-wrapped sum of the first 11 bytes
                    byte sum2 = 0;

                    for (int monCount22 = 0; monCount22 <= 10; ++monCount22) {
                        sum2 += buffer[monCount22];
                    }

                    // A checksum mismatch drops the packet silently and leaves monCount unchanged.
                    if (sum2 != buffer[11]) {
                        return;
                    }

                    int monCounterFor3 = 0;
                    // Bytes 3 and 4 form a little-endian 16-bit counter from 0 to 65535. For
                    // example, 0x10 then 0x02 gives 0x0210, which is 528.
                    monCounterFor3 = buffer[3] & 255;
                    monCounterFor3 += (buffer[4] & 255) << 8;
                    if (decoder.mLMTPDecoderListener != null) {
                        Log.e("TAG", "start or stop----->stop");
                    }

                    // The counter must equal the expected value. If it does not, the expectation
                    // moves to counter+1 and this packet is dropped. Example: with monCount 6,
                    // counter 7 is dropped and 8 becomes expected; counter 8 is then accepted.
                    if (decoder.monCount != monCounterFor3) {
                        decoder.monCount = monCounterFor3 + 1;
                        return;
                    }

                    decoder.monCount = monCounterFor3 + 1;
                    FhrData fhrData3 = new FhrData();
                    // This layout sits two bytes later than in type 2, past the counter: the rates
                    // are at 5 and 6, toco at 7, and power is the low nibble of byte 10.
                    fhrData3.fhr1 = buffer[5] & 255;
                    fhrData3.fhr2 = buffer[6] & 255;
                    fhrData3.toco = buffer[7];
                    fhrData3.devicePower = (byte) (buffer[10] & 15);
                    synchronized (decoder) {
                        if (decoder.fmCounter > 0) {
                            --decoder.fmCounter;
                        }
                    }

                    synchronized (decoder) {
                        if (decoder.tocoCounter > 0) {
                            --decoder.tocoCounter;
                        }
                    }

                    synchronized (decoder) {
                        if (decoder.docMark > 0) {
                            --decoder.docMark;
                        }
                    }

                    if (decoder.mLMTPDecoderListener != null) {
                        DocCallbackListener.fhrDataChanged(fhrData3);
                    }

                    return;

                case 4:
                    // The 10-bit variant expands the same 100 bytes and trailing bytes 104–106
                    // into 400 samples, so decodeData makes two 200-sample writes.
                    short[] dataFor10Bit = new short[400];
                    ADPCM.decodeAdpcmFor10Or12BitAnd100ms(dataFor10Bit, 0, buffer, 3, 100, buffer[104], buffer[105], buffer[106], (byte) 10);
                    decoder.decodeData(dataFor10Bit);
                    return;

                case 5:
                    // Both 48 and 49 reset the expected counter, so the next type 19 packet with
                    // counter 0 is accepted.
                    decoder.monCount = 0;
                    return;

                case 6:
                    decoder.monCount = 0;
                    return;

                default:
                    return;
            }
        }

        return;
    }
}
