// Stand-in for the Sinocare CGM SDK (vendor library, not served by any registry), written from the
// callers in ru.DaldeTec.SDK (SinocareConnect, SinocareCallbacks): only the members they use.
package com.sinocare.cgm.cgm_sdk;

/** State of a CGM sensor: serial, status code (above 1 = no longer usable) and last update time (ms). */
public class SdkCgmDeviceInfo {
    private final String deviceSn;
    private final int deviceStatus;
    private final long updateTime;

    public SdkCgmDeviceInfo(String deviceSn, int deviceStatus, long updateTime) {
        this.deviceSn = deviceSn;
        this.deviceStatus = deviceStatus;
        this.updateTime = updateTime;
    }

    public String getDeviceSn() { return deviceSn; }

    public int getDeviceStatus() { return deviceStatus; }

    public long getUpdateTime() { return updateTime; }
}
