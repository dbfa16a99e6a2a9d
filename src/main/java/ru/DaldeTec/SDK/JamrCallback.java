/*
 * Static holder for a Jamr BLE session: the shared callback, collector, MAC, device, manager and
 * timer, plus one notify callback and one write callback created when the class loads.
 */
package ru.DaldeTec.SDK;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Timer;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class JamrCallback {
    public static DeviceCallBack localCallback;
    public static BluetoothCollector localCollector;
    public static String localMacAddress;
    public static BleDevice localDevice;
    public static BleManager localManager;
    public static Timer timer = new Timer();


    public static final ELTANotifyCallback NotifyCallback = new ELTANotifyCallback(9);

    public static final ANDWriteCallback WriteCallback = new ANDWriteCallback(8);


}
