/*
 * Holds static state for one BLE connection through the FastBle BleManager. init sets up the
 * manager once and, on every call, installs the given callback and a new BluetoothCollector and
 * copies both into ContourCallback. connect starts one SGConnectRunnable thread for each
 * connection attempt, guarded by activeExecute.
 */
package ru.DaldeTec.SDK;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Date;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class ContourConnect extends ClassConnect {
    public static BluetoothCollector localCollector;
    public static DeviceCallBack localCallback;
    public static BleManager localManager;
    public static BleDevice localDevice;
    public static boolean initialize = false;
    public static boolean activeExecute = false;
    public static String localMacAddress;
    public static int counter = 0;
    public static boolean rightDisconnect = false;
    public static Date lastEffectiveTime = null;

    /**
     * Calling init again keeps the manager and flags but replaces the callback and the collector.
     */
    public static synchronized void init(Context context, DeviceCallBack callBack) {
        if (!initialize) {
            localManager = BleManager.getInstance();
            localManager.setReConnectCount();
            localManager.init((Application) context.getApplicationContext());
            activeExecute = false;
            rightDisconnect = false;
            initialize = true;
        }
        localCallback = callBack;
        localCollector = new BluetoothCollector(0);
        ContourCallback.localCallback = localCallback;
        ContourCallback.localCollector = localCollector;
    }

    /**
     * Before init no connection is attempted. If BLE is unsupported or off, or the address is null
     * or empty, it returns silently. While activeExecute is true, a second call reports status 3
     * instead of starting another thread.
     */
    public static void connect(String mac) {
        if (!initialize) {
            if (localCallback != null) localCallback.onException(mac, new Exception("initialize first"));
        }
        else if (localManager.isSupportBle() && localManager.isBlueEnable()) {
            if (mac != null && !mac.isEmpty()) {
                rightDisconnect = false;
                if (!activeExecute) {
                    activeExecute = true;
                    localMacAddress = mac;
                    new Thread(new SGConnectRunnable(6)).start();
                } else {
                    localCallback.onStatusDevice(mac, 3);
                    rightDisconnect = false;
                }
            }
        }
    }

    public static final SGConnectGattCallback gattCallback = new SGConnectGattCallback(4);
}
