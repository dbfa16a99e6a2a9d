/*
 * Static session state for the ELTA device (manager, device, address, listener, collector, serial
 * and a watchdog timer) plus the numbered read request. ELTANotifyCallback kind 0 parses each
 * reply and calls getRDS again, so records are fetched one request at a time.
 */
package ru.DaldeTec.SDK;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Timer;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class ELTACallback {
    public static Timer timer = new Timer();
    public static DeviceCallBack localCallback;
    public static BleManager localManager;
    public static String localMacAddress;
    public static BleDevice localDevice;
    public static BluetoothCollector localCollector;

    static {
        new ELTATimerTask(0);
    }

    public static void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer accepts no more tasks, so a new one is built; each call moves the
        // ELTATimerTask(5) teardown 30 seconds later.
        timer = new Timer();
        timer.schedule(new ELTATimerTask(5), 30000);
    }

    public static String serial = null;

    public static void getRDS() {
        //Send RDS request
        String rdsCommand = String.format("rd.%03d", ELTAConnect.itter);
        localManager.write(
                localDevice,
                "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
                rdsCommand.getBytes(),
                WriteCallback);
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            LogService.w(e.getMessage());
        }
    }

    public static final ELTANotifyCallback NotifyCallback = new ELTANotifyCallback(0);
    public static final ANDWriteCallback WriteCallback = new ANDWriteCallback(6);
}
