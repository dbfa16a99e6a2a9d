/*
 * Static state and entry points for a Gmate meter over BLE. init sets up the BleManager and stores
 * the context once, then on every call gives the callback and a new BluetoothCollector to this
 * class and to GmateCallback. connect starts SGConnectRunnable(8) on a new thread for a new
 * session, or reports status 3 when one is already active.
 */
package ru.DaldeTec.SDK;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Date;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class GmateConnect extends ClassConnect {
    public static boolean initialize = false;

    public static BluetoothCollector localCollector;
    public static DeviceCallBack localCallback;
    public static String localMacAddress;
    public static BleDevice localDevice;
    /**
     * Set by connect when a session starts, so a second connect thread is not launched.
     */
    public static boolean activeExecute = false;
    public static boolean rightDisconnect = false;
    public static BleManager localManager;
    /**
     * Stored by the first init; the bond receiver unregisters itself through it.
     */
    public static Context localContext;
    public static int counter;
    /**
     * DeviceService$18 clears this when the server time cannot be parsed.
     */
    public static Date lastEffectiveTime = null;
    // Обработчик событий GATT устройства
    public static final SGConnectGattCallback gattCallback = new SGConnectGattCallback(7);


    public static void connect(final String macAddress) {
        if (!initialize) {
            if (localCallback != null) {
                localCallback.onException(macAddress, new Exception("initialize first"));
            }
            return;
        }
        // Unlike the uninitialised case, these failures return silently without calling the
        // callback.
        if (!localManager.isSupportBle() || !localManager.isBlueEnable() || macAddress == null || macAddress.isEmpty()) {
            return;
        }
        rightDisconnect = false;
        if (!activeExecute) {
            localMacAddress = macAddress;
            // The MAC was stored first for the connect thread and for the bond receiver, which
            // matches broadcasts against it.
            activeExecute = true;
            // запуск потока подключения
            new Thread(new SGConnectRunnable(8)).start();
        } else {
            // Unlike ELTAConnect, no timer is restarted for a session already in progress.
            localCallback.onStatusDevice(macAddress, 3);
            rightDisconnect = false;
        }
    }

    /**
     * BLE setup and the context are stored only on the first call; the callback and a fresh
     * collector are replaced every time and shared with GmateCallback.
     */
    public static synchronized void init(Context context, DeviceCallBack localCallback) {
        if (!initialize) {
            BleManager sBleManager = BleManager.getInstance();
            sBleManager.setReConnectCount();
            localManager = sBleManager;
            sBleManager.init((Application) context.getApplicationContext());
            localContext = context;
            activeExecute = false;
            rightDisconnect = false;
            initialize = true;
        }
        GmateConnect.localCallback = localCallback;
        localCollector = new BluetoothCollector(0);

        GmateCallback.localCallback = localCallback;
        GmateCallback.localCollector = localCollector;
    }
}
