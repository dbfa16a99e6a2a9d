/*
 * Wraps a native MP3 encoder library that is loaded when the class initialises. initMp3 sets up
 * the native side with one channel, a 4000 sample rate, 8 kbps, mode 3 and quality 5, writing to
 * outPath.
 */
package com.example.lame.lame;

public class JNIMp3eNCODE {
    static {
        System.loadLibrary("mp3lame");
    }

    public native void encode(short[] shortArray, int count);

    public final void initMp3(String outPath) {
        init(1, 4000, 8, 3, 5, outPath);
    }

    private native void init(int numChannels, int sampleRate, int kbps, int mode, int quality, String outPath);
}
