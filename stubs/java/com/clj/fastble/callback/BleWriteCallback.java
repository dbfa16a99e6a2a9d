// Stand-in for FastBle (com.clj.fastble), not served by any registry: only the members the SDK calls.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Write result. The SDK's callbacks override either the packet form (current, total, justWrite) or
 * the short form (data); the packet form hands its bytes to the short form.
 */
public abstract class BleWriteCallback {
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        onWriteSuccess(justWrite);
    }

    public void onWriteSuccess(byte[] data) {
    }

    public abstract void onWriteFailure(BleException exception);
}
