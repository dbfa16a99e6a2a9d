// Stand-in for the Sinocare CGM SDK (vendor library, not served by any registry), written from the
// callers in ru.DaldeTec.SDK (SinocareConnect, SinocareCallbacks): only the members they use.
// Binding a sensor needs the vendor's cloud service, which is not had: bindCgm reports failure.
package com.sinocare.cgm.cgm_sdk;

import com.sinocare.cgm.cgm_sdk.bean.CgmEventReminder;
import com.sinocare.cgm.cgm_sdk.network.BindCgmCallback;

import java.util.HashSet;
import java.util.Set;

public final class ExternalBleManager {
    public static final ExternalBleManager INSTANCE = new ExternalBleManager();

    public interface CgmReminderCallback {
        void onReminder(CgmEventReminder reminder);
    }

    public interface CgmBleProcessStateListener {
        void onProcessState(CgmBleProcessState state);
    }

    private NoticeConfigInterface configCallback;
    private CgmReminderCallback reminderCallback;
    private CgmBleProcessStateListener processStateListener;
    private final Set<String> connected = new HashSet<>();

    private ExternalBleManager() {
    }

    public void setConfigCallback(NoticeConfigInterface callback) { configCallback = callback; }

    public void setCgmReminderCallback(CgmReminderCallback callback) { reminderCallback = callback; }

    public void setCgmBleProcessStateListener(CgmBleProcessStateListener listener) { processStateListener = listener; }

    public void bindCgm(String mac, BindCgmCallback callback) {
        callback.onCgmBindFailed(-1, "binding service unavailable");
    }

    public synchronized void connectCgm(String mac, String deviceCode, String patientId) {
        connected.add(mac);
    }

    public synchronized void disconnectCgm(String deviceSn) {
        connected.remove(deviceSn);
    }

    public synchronized void terminateCgm(String deviceSn) {
        connected.remove(deviceSn);
    }
}
