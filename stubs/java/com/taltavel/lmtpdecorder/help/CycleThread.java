// Stand-in for the LMTP decoder's helper class (vendor library, not served), written from its callers
// in com.taltavel.lmtpdecorder and the SDK: a thread that calls cycle() until cancelled.
package com.taltavel.lmtpdecorder.help;

public abstract class CycleThread extends Thread {
    public volatile boolean isCancel;

    /** One step of work; called over and over while the thread is not cancelled. */
    public abstract void cycle();

    @Override
    public void run() {
        while (!isCancel && !isInterrupted()) {
            cycle();
        }
    }
}
