// Stand-in for the Sinocare CGM SDK (vendor library, not served by any registry), written from the
// callers in ru.DaldeTec.SDK (SinocareConnect, SinocareCallbacks): only the members they use.
package com.sinocare.cgm.cgm_sdk;

/** One glucose record of the sensor: its sequence number, test time (ms) and glucose value. */
public class SdKCgmGluRecord {
    private final int gluSn;
    private final long testTime;
    private final float originGlu;

    public SdKCgmGluRecord(int gluSn, long testTime, float originGlu) {
        this.gluSn = gluSn;
        this.testTime = testTime;
        this.originGlu = originGlu;
    }

    public int getGluSn() { return gluSn; }

    public long getTestTime() { return testTime; }

    public float getOriginGlu() { return originGlu; }

    @Override
    public String toString() {
        return "SdKCgmGluRecord(gluSn=" + gluSn + ", testTime=" + testTime + ", originGlu=" + originGlu + ")";
    }
}
