/*
 * Keeps the static session state for one OneTouch connection and starts its connect thread. On its
 * first call, init sets up the shared BLE manager. On every call it gives OneTouchCallback the
 * callback and a new collector. connect then stores the address and runs SGConnectRunnable(12) on
 * a new thread.
 */
package ru.DaldeTec.SDK;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Date;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class OneTouchConnect extends ConnectBase{


    public static String localMacAddress;
    public static int counter;
    public static Date lastEffectiveTime;
    public static BluetoothCollector localCollector;
    @SuppressLint("StaticFieldLeak")
    public static BleManager localManager;
    public static DeviceCallBack localCallback;
    public static boolean initialize = false;
    public static boolean activeExecute = false;
    public static boolean rightDisconnect = false;
    public static BleDevice localDevice;
    public static String bridgeServiceUuid;
    public static String bridgeTxUuid;
    public static String bridgeRxUuid;
    public static final SGConnectGattCallback gattCallback = new SGConnectGattCallback(9);

    /**
     * Synchronized, so concurrent first calls cannot both run the one-time manager setup.
     */
    public static synchronized void init(Context context, DeviceCallBack callback) {
        if (!initialize){
            localManager = BleManager.getInstance();
            localManager.setReConnectCount();
            localManager.init(((Application) context.getApplicationContext()));
            activeExecute = false;
            rightDisconnect = false;
            initialize = true;
        }
        localCallback = callback;
        localCollector = new BluetoothCollector(0);
        OneTouchCallback.localCallback = callback;
        OneTouchCallback.localCollector = localCollector;
    }


    public static void connect(String macAddress)
    {
        if (!initialize){
            if (localCallback != null)
                localCallback.onException(macAddress, new Exception("initialize first"));
            return;
        }
        // These failures return silently. Unlike the initialization check above, they never tell
        // the callback.
        if (!localManager.isSupportBle() || !localManager.isBlueEnable() || macAddress == null || macAddress.isEmpty()) {
            return;
        }

        // Cleared on every call that passes the checks, whether or not a thread is started.
        rightDisconnect = false;
        // At most one connect thread is started. While activeExecute is set, a repeat call reports
        // status 3 and keeps the stored address.
        if (!activeExecute){
            activeExecute = true;
            localMacAddress = macAddress;
            Thread thread = new Thread(new SGConnectRunnable(12));
            thread.start();
        }
        else {
            localCallback.onStatusDevice(macAddress, 3);
            rightDisconnect = false;
        }
    }
}
