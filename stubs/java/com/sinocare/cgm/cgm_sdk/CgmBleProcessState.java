// Stand-in for the Sinocare CGM SDK (vendor library, not served by any registry), written from the
// callers in ru.DaldeTec.SDK (SinocareConnect, SinocareCallbacks): only the members they use.
package com.sinocare.cgm.cgm_sdk;

/** What the process-state listener receives: the device state and, with a new reading, its record. */
public class CgmBleProcessState {
    private final SdkCgmDeviceInfo deviceInfo;
    private final SdKCgmGluRecord gluRecord;

    public CgmBleProcessState(SdkCgmDeviceInfo deviceInfo, SdKCgmGluRecord gluRecord) {
        this.deviceInfo = deviceInfo;
        this.gluRecord = gluRecord;
    }

    public SdkCgmDeviceInfo getDeviceInfo() { return deviceInfo; }

    public SdKCgmGluRecord getGluRecord() { return gluRecord; }
}
