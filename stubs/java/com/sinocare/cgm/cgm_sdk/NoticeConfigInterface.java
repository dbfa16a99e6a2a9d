// Stand-in for the Sinocare CGM SDK (vendor library, not served by any registry), written from the
// callers in ru.DaldeTec.SDK (SinocareConnect, SinocareCallbacks): only the members they use.
package com.sinocare.cgm.cgm_sdk;

import com.sinocare.cgm.cgm_sdk.bean.BloodGlucoseReminderValue;

import kotlin.coroutines.Continuation;

public interface NoticeConfigInterface {
    boolean isAutoStartTest();

    Object getGlucoseReminderValue(SdkCgmDeviceInfo sdkCgmDeviceInfo, Continuation<? super BloodGlucoseReminderValue> continuation);
}
