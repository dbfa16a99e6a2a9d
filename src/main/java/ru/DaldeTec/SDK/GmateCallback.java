/*
 * Holds the static BLE objects for a Gmate session and reads its model number. getModelNumber
 * reads the standard Model Number String characteristic (0x2A24) of the Device Information service
 * (0x180A) and delivers the result to ANDReadCallback(21), so localManager and localDevice must be
 * set first.
 */
package ru.DaldeTec.SDK;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Timer;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class GmateCallback {
    public static DeviceCallBack localCallback;
    public static BluetoothCollector localCollector;
    public static String localMacAddress;
    public static BleDevice localDevice;
    public static BleManager localManager;
    /**
     * The bond receiver replaces this Timer rather than reusing it, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    public static Timer timer = new Timer();

    /**
     * Чтение номера модели устройства (сервис Device Information)
     */
    public static void getModelNumber() {
        localManager.read(localDevice, "0000180a-0000-1000-8000-00805f9b34fb", "00002a24-0000-1000-8000-00805f9b34fb",
                new ANDReadCallback(21));
    }

}
