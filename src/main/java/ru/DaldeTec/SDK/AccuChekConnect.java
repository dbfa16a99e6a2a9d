/*
 * Static BLE connection entry point: synchronized init prepares the shared BleManager on first use
 * and hands the callback and a new collector to AccuChekCallback. Connect then starts a plain
 * thread that calls the manager's connect with this class's gattCallback. While activeExecute is
 * set, a further call only reports status 3.
 */
package ru.DaldeTec.SDK;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Date;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class AccuChekConnect extends ConnectBase {
    public static boolean activeExecute = false;
    public static Context localContext;
    public static BleDevice localDevice;
    public static BleManager localManager;
    public static BluetoothCollector localCollector;
    public static DeviceCallBack localCallback;
    public static String localMacAddress;

    public static boolean initialize = false;

    /**
     * Cleared by the first init and by every connect call that passes the checks.
     */
    public static boolean rightDisconnect = false;

    public final static SGConnectGattCallback gattCallback = new SGConnectGattCallback(3);

    public static Date lastEffectiveTime = null;

    public static int counter = 0;

    /**
     * Synchronized so that overlapping init calls cannot both run the first-time setup; connect
     * takes no lock.
     */
    public static synchronized void init(Context context, DeviceCallBack callBack){
        if (!initialize) {
            localManager = BleManager.getInstance();
            localManager.setReConnectCount();
            localManager.init((Application) context.getApplicationContext());
            localContext = context;
            activeExecute = false;
            rightDisconnect = false;
            initialize = true;
        }
        localCallback = callBack;
        localCollector = new BluetoothCollector(0);
        AccuChekCallback.localCallback = localCallback;
        AccuChekCallback.localCollector = localCollector;
    }

    public static void connect(String macAddress){
        if (!initialize) {
            if (localCallback != null) {
                localCallback.onException(macAddress, new Exception("initialize first"));
            }
            return;
        }
        // When BLE is unsupported or disabled, or the address is null or empty, the call returns
        // with no log and no callback.
        if (localManager.isSupportBle() &&
                localManager.isBlueEnable()){
            if (macAddress == null || macAddress.isEmpty()){
                return;
            }
            rightDisconnect = false;

            if(!activeExecute) {
                activeExecute = true;
                localMacAddress = macAddress;
                new Thread(() -> {
                    // The address is captured when the thread is started.
                    localManager.connect(macAddress, gattCallback);
                }).start();
            } else {
                localCallback.onStatusDevice(macAddress, 3);
                rightDisconnect = false;
            }
        }
        return;
    }


}
