// Stand-in for the LMTP decoder's 16-bit audio output holder (vendor library, not served), written
// from its callers: it holds the android.media.AudioTrack the decoded sound is written to.
package com.taltavel.lmtpdecorder.help;

public class MyAudioTrack16Bit {
    public Object handlers;
}
