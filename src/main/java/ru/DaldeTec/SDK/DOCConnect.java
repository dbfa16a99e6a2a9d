package ru.DaldeTec.SDK;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class DOCConnect extends ANDConnect$3 {
    public static BluetoothCollector localCollector;
    public static DeviceCallBack localCallback;
    public static BleManager localManager;
    public static boolean initialize = false;
    public static boolean reconnectState = true;

    // Connects to the device again unless it is already among the connected ones
    public static void reconnect(BluetoothDevice device) {
        // Compares MAC strings exactly and skips null entries in the connected list.
        String address = device.getAddress();
        for (BleDevice connectedDevice : localManager.getAllConnectedDevice()) {
            if (connectedDevice != null && connectedDevice.getMac().equals(address)) {
                return;
            }
        }
        if (reconnectState) {
            localManager.connect(device.getAddress(), gattCallback);
        }
    }

    /**
     * BleManager is set up once. The callback, a new collector and the manager are pushed into
     * DocCallback on every call.
     */
    public static void init(Context context, DeviceCallBack callBack) {
        if (!initialize) {
            // init ble devices
            localManager = BleManager.getInstance();
            localManager.init((Application) context.getApplicationContext());
            LogService.i(String.valueOf(localManager.bleScanRuleConfig));
            initialize = true;
        }
        localCallback = callBack;
        localCollector = new BluetoothCollector(0);
        DocCallback.localCallBack = localCallback;
        DocCallback.localCollector = localCollector;
        DocCallback.localManager = localManager;
    }

    /**
     * Same SGConnect$5 type as ContourConnect.gattCallback, built with 5 instead of 4.
     */
    public static final SGConnect$5 gattCallback = new SGConnect$5(5);
}
