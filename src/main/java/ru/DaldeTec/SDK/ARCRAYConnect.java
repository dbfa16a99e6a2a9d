/*
 * Static BLE connection entry point following the same init-then-connect order as ANDConnect: init
 * sets up the shared BleManager once and stores the callback and a fresh collector, and connect
 * checks that state before starting a ConnectThread with id 2. The callback, collector, manager
 * and MAC address are also copied into ANDConnectState's static fields.
 */
package ru.DaldeTec.SDK;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Timer;

import org.slf4j.event.LevelUtilsKt;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class ARCRAYConnect extends ConnectBase {
    public static boolean activeExecute;
    public static DeviceCallBack localCallback;
    public static BluetoothCollector localCollector;
    public static BleDevice localDevice;
    public static String localMacAddress;
    public static BleManager localManager;
    /**
     * java.util.Timer starts its worker thread when constructed, which here happens at class load.
     */
    public static final Timer task = new Timer();
    public static final SGConnectGattCallback gattCallback = new SGConnectGattCallback(2);
    public static boolean initialize = false;

    public static void connect(String macAddress) {
        // Reports through the callback, if one is set, and returns before the BLE checks.
        if (!initialize) {
            LevelUtilsKt.logWarning("DeviceService not initialize, method: ", ARCRAYInitState.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            if (localCallback != null) {
                localCallback.onException(macAddress, new Exception("Initialize DeviceService first"));
            }
            return;
        }
        // localManager is set only by init, so these checks follow the initialize guard; from here
        // on a failure is only logged and the callback is not told.
        if (!localManager.isSupportBle()) {
            LevelUtilsKt.logWarning("Bluetooth is not supported: ", TimeService.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        if (!localManager.isBlueEnable()) {
            LevelUtilsKt.logWarning("Bluetooth is not enable ", ARCRAYConnectBase.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        if (macAddress == null || macAddress.isEmpty()) {
            LevelUtilsKt.logWarning("MacAddress is null ", ARCRAYConnectMacCheck.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        // Unlike ANDConnect, the collector is kept, not recreated. A second call while a connect is
        // active reports status 3 instead of starting another thread.
        if (!activeExecute) {
            activeExecute = true;
            // The address is also mirrored into ANDConnectState.
            localMacAddress = macAddress;
            ANDConnectState.localMacAddress = macAddress;
            // The thread reads this class's localMacAddress and gattCallback, so both are set
            // first.
            new ConnectThread(2).start();
            return;
        }
        // Status 3 goes out for the new address, while localMacAddress keeps the one already in
        // progress.
        localCallback.onStatusDevice(macAddress, 3);
    }

    public static void init(Context context, DeviceCallBack callBack) {
        if (!initialize) {
            localManager = BleManager.getInstance();
            localManager.init((Application) context.getApplicationContext());
            activeExecute = false;
            initialize = true;
        }
        localCallback = callBack;
        // Each init replaces the collector; connect keeps whatever init left.
        BluetoothCollector collector = localCollector = new BluetoothCollector(0);
        ANDConnectState.localCallBack = callBack;
        ANDConnectState.localCollector = collector;
        ANDConnectState.localManager = localManager;
    }
}
