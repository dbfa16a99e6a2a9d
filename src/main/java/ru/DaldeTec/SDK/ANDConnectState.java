/*
 * Static holders for a callback, collector, MAC address and BLE manager, which ARCRAYConnect fills
 * in init and connect.
 */
package ru.DaldeTec.SDK;

import com.clj.fastble.BleManager;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class ANDConnectState {
    public static DeviceCallBack localCallBack;
    public static BluetoothCollector localCollector;
    public static String localMacAddress;
    public static BleManager localManager;
}
