/*
 * Connects a Sinocare CGM through the vendor's ExternalBleManager and turns its state updates into
 * callbacks, cache changes and queued glucose values. init sets up the FastBle BleManager once;
 * connect binds the device when no token is cached, then connects and installs the listeners
 * through setCallbacks. Everything is static and shared: init must run before connect, and the
 * listener reads localSinocareCallbacks and pmObj when each event arrives, so it sees whatever the
 * latest connect stored.
 */
package ru.DaldeTec.SDK;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.sinocare.cgm.cgm_sdk.ExternalBleManager;
import com.sinocare.cgm.cgm_sdk.NoticeConfigInterface;
import com.sinocare.cgm.cgm_sdk.SdkCgmDeviceInfo;
import com.sinocare.cgm.cgm_sdk.bean.BloodGlucoseReminderValue;
import com.sinocare.cgm.cgm_sdk.network.BindCgmCallback;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.UUID;

import kotlin.coroutines.Continuation;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;
import ru.DaldeTec.SDK.model.PMObj;
import ru.DaldeTec.SDK.model.SinocareValue;

public class SinocareConnect {
    private static final String TAG = "SDK_DeviceService_ARCConnect";
    private static Context localContext;
    private static BluetoothCollector localCollector;
    private static BleManager localManager;
    static DeviceCallBack localCallback;
    static BleDevice localDevice;
    private static String localMacAddress;
    static PMObj pmObj;
    static boolean initialize;
    static boolean activeExecute;
    static SinocareCallbacks localSinocareCallbacks;
    /**
     * Called only after connectCgm, from both connect overloads. The lambdas hold no
     * per-connection state; they read the static fields at event time.
     */
    private static void setCallbacks() {
        ExternalBleManager.INSTANCE.setConfigCallback(new NoticeConfigInterface() {
            @Override
            public boolean isAutoStartTest() {
                // Answers true for every device, with no per-device check.
                return true;
            }

            @Override
            public Object getGlucoseReminderValue(SdkCgmDeviceInfo sdkCgmDeviceInfo, Continuation<? super BloodGlucoseReminderValue> continuation) {
                // Returns null without suspending the coroutine, so no reminder value is supplied.
                return null;
            }
        });

        // Reminders go unchanged to the callbacks stored by the latest connect.
        ExternalBleManager.INSTANCE.setCgmReminderCallback(reminder -> {
            localSinocareCallbacks.reminderCallback(reminder);
        });

        ExternalBleManager.INSTANCE.setCgmBleProcessStateListener(state -> {

            // Last update from the sensor is more than an hour old
            if(state.getDeviceInfo().getUpdateTime()>0&&new Date().getTime()- state.getDeviceInfo().getUpdateTime()>3600000) {
                // Sent only when updateTime is set (above 0) and more than 3600000 ms (one hour)
                // old. The code is one-based, so an ordinal of 2 is reported as 3. Processing of
                // this update continues afterwards.
                localCallback.onStatusDevice(state.getDeviceInfo().getDeviceSn(), BluetoothStatusCode.ConnectFail.ordinal() + 1);
            }
            String deviceSn = state.getDeviceInfo().getDeviceSn();

            // Status 0 or 1 takes the else branch; anything above 1 is handled as a deactivated
            // sensor.
            if (state.getDeviceInfo().getDeviceStatus() > 1) {

                    localSinocareCallbacks.statusDeviceCallback(SdkDeviceStatus.DeviceDeactivate);
                    // Cleanup runs only while a connection flag is cached, so later updates after
                    // cleanup only repeat the DeviceDeactivate callback. Cached token and flag are
                    // cleared before the BLE disconnect and terminate, and the server deactivation
                    // comes last.
                    if (CacheService.getConnectSinocare(deviceSn) != null && !CacheService.getConnectSinocare(deviceSn).isEmpty()){
                        CacheService.removeSinocareToken(deviceSn);
                        CacheService.removeConnectSinocare(deviceSn);
                        ExternalBleManager.INSTANCE.disconnectCgm(deviceSn);
                        ExternalBleManager.INSTANCE.terminateCgm(deviceSn);
                        DeviceService.deactivateSinocare(deviceSn);
                    }

            } else {
                localSinocareCallbacks.stateDeviceStatusCallback(state.getDeviceInfo());
                // Until a connection flag is cached, each update repeats the activation request,
                // with pmObj possibly null.
                if (CacheService.getConnectSinocare(deviceSn) == null || CacheService.getConnectSinocare(deviceSn).isEmpty()) {
                    DeviceService.activateSinocare(deviceSn, pmObj);
                    localSinocareCallbacks.statusDeviceCallback(SdkDeviceStatus.DeviceActivating);
                }


                if (state.getGluRecord() != null ) {
                    if (CacheService.getConnectSinocare(deviceSn) == null || CacheService.getConnectSinocare(deviceSn).isEmpty()) {

                        // Having a glucose record is enough to set the flag locally, which stops
                        // the repeated activation requests above.
                        CacheService.setConnectSinocare(deviceSn);
                        localSinocareCallbacks.statusDeviceCallback(SdkDeviceStatus.DeviceActivating);
                    }
                    // gluSn thresholds: at or below 120 the sensor is still reported as activating
                    // and nothing is queued; 121 to 123 are queued without a status change; above
                    // 123 each record also reports DeviceActivate.
                    if (state.getGluRecord().getGluSn() <= 120) {
                        localSinocareCallbacks.statusDeviceCallback(SdkDeviceStatus.DeviceActivating);
                    }
                    LogService.i(state.getGluRecord().toString());
                    if(state.getGluRecord().getGluSn() > 120) {
                        Log.i("PPMA_SDK", state.getGluRecord().toString());
                        // Log upload runs at every 600th record, for example gluSn 600 and 1200.
                        if(state.getGluRecord().getGluSn() % 600 == 0) {
                            ConciergeService.sendLogs(true);
                        }
                        if(state.getGluRecord().getGluSn()>123){
                            localSinocareCallbacks.statusDeviceCallback(SdkDeviceStatus.DeviceActivate);
                        }

                        localSinocareCallbacks.stateGluRecordCallback(state.getGluRecord());
                        if(pmObj != null) {

                            // The id is a name-based UUID built from the lowercased serial,
                            // testTime and originGlu, so the same reading seen twice gets the same
                            // id. Only this branch passes pmObj's task id.
                            QueueService.addSinocareToQueue(new SinocareValue(UUID.nameUUIDFromBytes((deviceSn.toLowerCase() + state.getGluRecord().getTestTime() + state.getGluRecord().getOriginGlu()).getBytes()), state.getGluRecord().getOriginGlu(), new Date(state.getGluRecord().getTestTime()), deviceSn, DeviceService.getPreferredUsernameFromJwt(CacheService.getAccessToken()),pmObj.getTaskId(), CacheService.getSinocareToken(deviceSn)));

                        } else {

                            QueueService.addSinocareToQueue(new SinocareValue(UUID.nameUUIDFromBytes((deviceSn.toLowerCase() + state.getGluRecord().getTestTime() + state.getGluRecord().getOriginGlu()).getBytes()), state.getGluRecord().getOriginGlu(), new Date(state.getGluRecord().getTestTime()), deviceSn, DeviceService.getPreferredUsernameFromJwt(CacheService.getAccessToken()), CacheService.getSinocareToken(deviceSn)));
                        }
                    }
                }
            }
        });
    }
    /**
     * Only the first call sets up BleManager with the application context and marks the class
     * initialized. Every call replaces the device callback and creates a new collector.
     */
    static void init(Context context, DeviceCallBack callback){
        if (!initialize) {
            localManager = BleManager.getInstance();
            localManager.init((Application) context.getApplicationContext());
            localContext = context;
            activeExecute = false;
            initialize = true;
        }
        localCallback = callback;
        localCollector = new BluetoothCollector(0);
    }
    /**
     * Overload without pmObj; it leaves the static pmObj untouched, so a value stored by an
     * earlier three-argument connect stays in use. Only the uninitialized case is reported through
     * onException; missing or disabled Bluetooth is just logged.
     */
    static void connect( String MacAddress, SinocareCallbacks sinocareCallbacks){
        LogService.i("Start Connect");
        if(!initialize) {
            // An anonymous class is used only to get the enclosing method for the log text.
            Class c = new Object() {
            }.getClass();
            Method enclosingMethod = c.getEnclosingMethod();
            String s = "DeviceService not initialize, method: " + c + "." + enclosingMethod + " not execute";
            LogService.w(s);
            if (localCallback != null) localCallback.onException("Sinocare", new Exception("Initialize DeviceService first"));
            return;
        }
        if (!localManager.isSupportBle()) {
            Class c = new Object() {
            }.getClass();
            Method enclosingMethod = c.getEnclosingMethod();
            String msg = "Bluetooth is not supported: " + c + "." + enclosingMethod + " not execute";
            LogService.w(msg);
            return;
        }
        if (!localManager.isBlueEnable()) {
            Class c = new Object() {
            }.getClass();
            Method enclosingMethod = c.getEnclosingMethod();
            String msg = "Bluetooth is not enable " + c + "." + enclosingMethod + " not execute";
            LogService.w(msg);
            return;
        }

        localSinocareCallbacks = sinocareCallbacks;

        // A missing or empty cached token means the device must be bound first. The device code
        // returned on success becomes the cached token and is used for connectCgm. On bind
        // failure, failToBindCallback runs and no connection is attempted.
        if (CacheService.getSinocareToken(MacAddress) == null || CacheService.getSinocareToken(MacAddress).equals("")){
            ExternalBleManager.INSTANCE.bindCgm(MacAddress, new BindCgmCallback() {
                @Override
                public void onCgmBindSuccess(String deviceCode) {
                    LogService.i(MacAddress + " bindSuccess");
                    CacheService.setSinocareToken(MacAddress, deviceCode);
                    ExternalBleManager.INSTANCE.connectCgm(MacAddress, deviceCode, "testPatientId");
                    setCallbacks();
                }

                @Override
                public void onCgmBindFailed(int i, String s) {
                    sinocareCallbacks.failToBindCallback();
                    Log.i("PPMA_SDK", s + " error bind");
                }
            });
        } else {
            ExternalBleManager.INSTANCE.connectCgm(MacAddress, CacheService.getSinocareToken(MacAddress), "testPatientId");
            setCallbacks();
        }


    }
    /**
     * Same flow as the overload above, but it also stores pmObj_. The listener then uses it for
     * activation and to attach the task id to queued values.
     */
    static void connect( String MacAddress, SinocareCallbacks localSinocareCallbacks, PMObj pmObj_){
        if(!initialize) {
            Class c = new Object() {
            }.getClass();
            Method enclosingMethod = c.getEnclosingMethod();
            String s = "DeviceService not initialize, method: " + c + "." + enclosingMethod + " not execute";
            LogService.w(s);
            if (localCallback != null) localCallback.onException("Synocare", new Exception("Initialize DeviceService first"));
            return;
        }
        if (!localManager.isSupportBle()) {
            Class c = new Object() {
            }.getClass();
            Method enclosingMethod = c.getEnclosingMethod();
            String msg = "Bluetooth is not supported: " + c + "." + enclosingMethod + " not execute";
            LogService.w(msg);
            return;
        }
        if (!localManager.isBlueEnable()) {
            Class c = new Object() {
            }.getClass();
            Method enclosingMethod = c.getEnclosingMethod();
            String msg = "Bluetooth is not enable " + c + "." + enclosingMethod + " not execute";
            LogService.w(msg);
            return;
        }
        // Qualified with the class name because the parameter shadows the static field.
        SinocareConnect.localSinocareCallbacks = localSinocareCallbacks;
        pmObj = pmObj_;

        if (CacheService.getSinocareToken(MacAddress) == null || CacheService.getSinocareToken(MacAddress).equals("")) {
            ExternalBleManager.INSTANCE.bindCgm(MacAddress, new BindCgmCallback() {
                @Override
                public void onCgmBindSuccess(String deviceCode) {
                    LogService.i(MacAddress + " bindSuccess");
                    CacheService.setSinocareToken(MacAddress, deviceCode);
                    ExternalBleManager.INSTANCE.connectCgm(MacAddress, deviceCode, "testPatientId");
                    setCallbacks();
                }

                @Override
                public void onCgmBindFailed(int i, String s) {
                    localSinocareCallbacks.failToBindCallback();
                    Log.i("PPMA_SDK", s + " error bind");
                }
            });
        } else {

            ExternalBleManager.INSTANCE.connectCgm(MacAddress, CacheService.getSinocareToken(MacAddress), "testPatientId");

            setCallbacks();
        }
    }
}
