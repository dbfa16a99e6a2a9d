package ru.DaldeTec.SDK;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class DOCConnect extends ClassConnect {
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
     * Connects the fetal monitor (DeviceService.connect passes testBool false). Does nothing before
     * init or without an address; the rest of the session runs in gattCallback.
     */
    public static void connectInternal(String macAddress, boolean testBool) {
        if (!initialize || macAddress == null || macAddress.isEmpty()) {
            return;
        }
        SGCallback.localMacAddress = macAddress;
        reconnectState = true;
        localManager.connect(macAddress, gattCallback);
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
            LogService.i(String.valueOf(localManager.getScanRuleConfig()));
            initialize = true;
        }
        localCallback = callBack;
        localCollector = new BluetoothCollector(0);
        DocCallback.localCallBack = localCallback;
        DocCallback.localCollector = localCollector;
        DocCallback.localManager = localManager;
    }

    /**
     * Same SGConnectGattCallback type as ContourConnect.gattCallback, built with 5 instead of 4.
     */
    public static final SGConnectGattCallback gattCallback = new SGConnectGattCallback(5);
}
