/*
 * Listener with five methods, taking a device status value, device info, record data, a bind
 * failure signal and an event reminder, typed by the imported CGM SDK.
 */
package ru.DaldeTec.SDK;

import com.sinocare.cgm.cgm_sdk.SdKCgmGluRecord;
import com.sinocare.cgm.cgm_sdk.SdkCgmDeviceInfo;
import com.sinocare.cgm.cgm_sdk.bean.CgmEventReminder;

public interface SinocareCallbacks {
    void statusDeviceCallback(SdkDeviceStatus deviceStatus);

    void stateDeviceStatusCallback(SdkCgmDeviceInfo data);

    /**
     * get record data
     */
    void stateGluRecordCallback(SdKCgmGluRecord data);

    void failToBindCallback();

    void reminderCallback(CgmEventReminder reminder);
}
