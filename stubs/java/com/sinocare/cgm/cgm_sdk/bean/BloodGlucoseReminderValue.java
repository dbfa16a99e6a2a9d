// Stand-in for the Sinocare CGM SDK (vendor library, not served by any registry), written from the
// callers in ru.DaldeTec.SDK (SinocareConnect, SinocareCallbacks): only the members they use.
package com.sinocare.cgm.cgm_sdk.bean;

/** Glucose limits for the sensor's reminders. */
public class BloodGlucoseReminderValue {
    public float low;
    public float high;
}
