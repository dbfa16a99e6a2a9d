// Stand-in for FastBle (com.clj.fastble), not served by any registry: only the members the SDK calls.
package com.clj.fastble.scan;

/** Scan rules of BleManager; the SDK only logs it, and scans with the defaults. */
public class BleScanRuleConfig {
    private final long scanTimeOut = 10000;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    @Override
    public String toString() {
        return "BleScanRuleConfig{scanTimeOut=" + scanTimeOut + "}";
    }
}
