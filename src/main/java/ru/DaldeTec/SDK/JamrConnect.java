/*
 * Holds the static session state for one blood pressure device connection and starts its connect
 * thread. init must be called first. It sets up the shared BLE manager once, and on every call it
 * replaces the callback and collector and passes them to JamrCallback. connect checks
 * initialization, BLE support, adapter state and the address. It then stores the address and the
 * PMObj in static fields and starts a ConnectThread with code 5.
 */
package ru.DaldeTec.SDK;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;
import ru.DaldeTec.SDK.model.PMObj;

public abstract class JamrConnect {
    public static BluetoothCollector localCollector;
    @SuppressLint("StaticFieldLeak")
    public static BleManager localManager;


    public static DeviceCallBack localCallback;
    public static boolean initialize = false;
    public static boolean activeExecute = false;
    public static BleDevice localDevice;



    public static void init(Context context, DeviceCallBack callback) {
        // Only the application context is kept, and it is cast to Application for BleManager.init.
        context = context.getApplicationContext();
        // The manager is set up on the first call only. Later calls just swap the callback and
        // collector, so a new callback takes effect without reinitializing BLE.
        if (!initialize){
            localManager = BleManager.getInstance();
            localManager.setReConnectCount();
            localManager.init(((Application) context.getApplicationContext()));
            activeExecute = false;
            initialize = true;
        }
        localCallback = callback;
        // Every init replaces the collector, and JamrCallback gets the same new instance, so later
        // measurements go there.
        localCollector = new BluetoothCollector(0);
        JamrCallback.localCallback = callback;
        JamrCallback.localCollector = localCollector;
        Log.i("PPMA_SDK", "SphygmomanometerConnect initialized successfully");
    }

    public static void connect(String macAddress, PMObj PMObj)
    {
        // Each anonymous class is used only to resolve the name of the enclosing method for the log
        if (!initialize){
            Class<?> enclosingClass = new Object(){}.getClass();
            LogService.w("DeviceService not initialize, method: " + enclosingClass.getName() + "." + enclosingClass.getEnclosingMethod().getName() + " not execute");
            if (localCallback != null)
                localCallback.onException(macAddress, new Exception("initilize first"));
            return;
        }
        // Unlike the initialization check, these three early returns only log and never notify the
        // callback.
        if (!localManager.isSupportBle()) {
            Class<?> enclosingClass = new Object(){}.getClass();
            LogService.w("Bluetooth is not supported: " + enclosingClass.getName() + "." + enclosingClass.getEnclosingMethod().getName() + " not execute");
            return;
        }
        if (!localManager.isBlueEnable()){
            Class<?> enclosingClass = new Object(){}.getClass();
            LogService.w("Bluetooth is not enable " + enclosingClass.getName() + "." + enclosingClass.getEnclosingMethod().getName() + " not execute");
            return;
        }
        if (macAddress == null || macAddress.isEmpty()){
            Class<?> enclosingClass = new Object(){}.getClass();
            LogService.w("MacAddress is null " + enclosingClass.getName() + "." + enclosingClass.getEnclosingMethod().getName() + " not execute");
            return;
        }

        // At most one connect thread is started, with this object and address. While activeExecute
        // is set, a repeat call reports status 3 and restarts the timer instead. Nothing here clears
        // the flag.
        if (!activeExecute){
            activeExecute = true;
            pmObj = PMObj;
            localMacAddress = macAddress;
            new ConnectThread(5).start();
        }
        else{
            localCallback.onStatusDevice(macAddress, 3);
            ELTACallback.startTimer();
        }
    }






    /**
     * Created once when the class loads, with code 8, and shared by every connection made through
     * this class.
     */
    public final static SGConnectGattCallback gattCallback = new SGConnectGattCallback(8);
    public static PMObj pmObj;
    public static String localMacAddress;
}
