/*
 * Holds the state shared by the input and decode threads, and receives decoded samples. decodeData
 * plays samples through an AudioTrack and, while recording, passes them to the MP3 encoder.
 * DecodeThread locks on mByteDataBuffer while reading packets, and on this object while changing
 * the counters.
 */
package com.taltavel.lmtpdecorder;

import android.media.AudioTrack;

import com.taltavel.lmtpdecorder.help.ByteDataBuffer;

import com.example.lame.lame.JNIMp3eNCODE;
import com.taltavel.lmtpdecorder.record.FileRecord16;

import com.taltavel.lmtpdecorder.help.MyAudioTrack16Bit;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import ru.DaldeTec.SDK.DocCallbackListener;

public final class LMTPDecoder {
    public ByteDataBuffer mByteDataBuffer;
    public DocCallbackListener mLMTPDecoderListener;
    public PipedInputStream mPipedInputStream;
    public PipedOutputStream mPipedOutputStream;
    public MyAudioTrack16Bit mMyAudioTrack16Bit;
    public FileRecord16 mFileRecord16;

    public boolean isRecording;
    public int docMark;
    public int tocoCounter;
    public int fmCounter;
    public boolean isWorking;
    /**
     * The next sequence counter expected from type 19 packets; types 48 and 49 reset it to 0.
     */
    public int monCount;
    public LMTPDecoder$DecodeThread mDecodeThread;
    public LMTPDecoder$InputThread mInputThread;

    public final void decodeData(short[] waveData) {
        int waveLength = waveData.length;
        MyAudioTrack16Bit events = this.mMyAudioTrack16Bit;
        // The first 200 samples are always written, so the array must hold at least 200. A
        // 400-sample array from the 10-bit path also writes samples 200–399, while a 200-sample
        // ADPCM array gives one write.
        if (events != null) {
            ((AudioTrack) events.handlers).write(waveData, 0, 200);
            if (400 == waveLength) {
                ((AudioTrack) this.mMyAudioTrack16Bit.handlers).write(waveData, 200, 200);
            }
        }
        // Encoding needs both the recording flag and a FileRecord16, and it takes the whole array,
        // not just the first 200 samples.
        if (this.isRecording && this.mFileRecord16 != null && waveData.length > 0) {
            int length = waveData.length;
            JNIMp3eNCODE identifier = (JNIMp3eNCODE) this.mFileRecord16.identifier;
            if (identifier != null) {
                identifier.encode(waveData, length);
            }

        }
    }
}
