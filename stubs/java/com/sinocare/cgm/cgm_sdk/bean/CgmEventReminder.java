// Stand-in for the Sinocare CGM SDK (vendor library, not served by any registry), written from the
// callers in ru.DaldeTec.SDK (SinocareConnect, SinocareCallbacks): only the members they use.
package com.sinocare.cgm.cgm_sdk.bean;

/** A reminder event raised by the sensor. */
public class CgmEventReminder {
    public String deviceSn;
    public int type;
}
