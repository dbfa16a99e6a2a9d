/*
 * Static BLE connection entry point: init must run first to set up the shared BleManager, callback
 * and collector, and connect checks that state before handing the MAC address to a ConnectThread
 * with id 0. The state is static and shared with ANDCallback's fields.
 */
package ru.DaldeTec.SDK;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;

import org.slf4j.event.LevelUtilsKt;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class ANDConnect extends ConnectBase {
    public static boolean activeExecute;
    public static DeviceCallBack localCallback;
    public static BluetoothCollector localCollector;
    public static String localMacAddress;
    public static BleManager localManager;
    public static final SGConnectGattCallback gattCallback = new SGConnectGattCallback(1);
    public static boolean initialize = false;

    public static void connect(String macAddress) {
        // This check reports through the callback, when one is set, and returns.
        if (!initialize) {
            LevelUtilsKt.logWarning("DeviceService not initialize, method: ", ANDCallback.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            if (localCallback != null) {
                localCallback.onException(macAddress, new Exception(""));
            }
            return;
        }
        if (!localManager.isSupportBle()) {
            LevelUtilsKt.logWarning("Bluetooth is not supported: ", ANDConnectState.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        if (!localManager.isBlueEnable()) {
            LevelUtilsKt.logWarning("Bluetooth is not enable ", ConnectBase.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        if (macAddress == null || macAddress.isEmpty()) {
            LevelUtilsKt.logWarning("MacAddress is null ", DependencyChecker.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        // The collector is rebuilt on every call that passes the checks, even while a connect is
        // running, and ANDCallback gets the same instance.
        ANDCallback.localCollector = localCollector = new BluetoothCollector(0);
        if (!activeExecute) {
            // Set before the thread starts, so an overlapping call reports status 3 instead of
            // starting another thread.
            activeExecute = true;
            localMacAddress = macAddress;
            // The thread reads localMacAddress and gattCallback, so both must be set before start.
            new ConnectThread(0).start();
            return;
        }
        localCallback.onStatusDevice(macAddress, 3);
    }

    public static void init(Context context, DeviceCallBack callBack) {
        // Only the first call creates and initializes the manager; later calls just replace the
        // callback and collector.
        if (!initialize) {
            localManager = BleManager.getInstance();
            localManager.init((Application) context.getApplicationContext());
            activeExecute = false;
            initialize = true;
        }
        localCallback = callBack;
        BluetoothCollector collector = localCollector = new BluetoothCollector(0);
        ANDCallback.localCallBack = callBack;
        ANDCallback.localCollector = collector;
        ANDCallback.localManager = localManager;
    }
}
