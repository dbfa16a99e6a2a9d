/*
 * Runs the timeout teardown for one device session when a java.util.Timer fires, with kind
 * choosing the session. ELTACallback.startTimer and the Gmate handler schedule it 30 seconds ahead
 * and reschedule it while data keeps arriving. Kinds 2 to 6 and the fallback report status 5 and
 * onConnectToPlatform("", 3, 0) to the listener and clear the connect class's activeExecute flag.
 * Kinds 0 and 1 act only on the BLE link, kind 3 disconnects nothing and kind 7 makes no platform
 * call.
 */
package ru.DaldeTec.SDK;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.TimerTask;


public final class ELTATimerTask extends TimerTask {
    // selects which device's timeout handling runs
    public final int kind;

    public ELTATimerTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // ELTACallback's manager and device are used with no null check, so they must be set
            // before a kind 0 task runs.
            case 0:
                ELTACallback.localManager.disconnect(ELTACallback.localDevice);
                return;
            case 1:
                // Indication on the characteristic is switched off first (its callback is dropped
                // only if that succeeded). The two notifications are stopped and the device
                // disconnected either way.
                BleManager bleManager = ARCRAYConnect.localManager;
                BleDevice bleDevice = ARCRAYConnect.localDevice;
                bleManager.stopIndicate(bleDevice, "00001808-0000-1000-8000-00805f9b34fb",
                        "00002a52-0000-1000-8000-00805f9b34fb");
                //disable notify
                ARCRAYConnect.localManager.stopNotify(ARCRAYConnect.localDevice, "00001808-0000-1000-8000-00805f9b34fb", "00002a18-0000-1000-8000-00805f9b34fb");
                ARCRAYConnect.localManager.stopNotify(ARCRAYConnect.localDevice, "00001808-0000-1000-8000-00805f9b34fb", "00002a34-0000-1000-8000-00805f9b34fb");
                //disconnect
                ARCRAYConnect.localManager.disconnect(ARCRAYConnect.localDevice);
                return;
            case 2:
                // Only the manager and device are null-checked here; localCallback is used
                // unchecked, so it must be set before the timer is started.
                if (AccuChekCallback.localManager != null && AccuChekCallback.localDevice != null) {
                    AccuChekCallback.localManager.disconnect(AccuChekCallback.localDevice);
                }
                AccuChekCallback.localCallback.onStatusDevice(AccuChekCallback.localMacAddress, 5);
                AccuChekCallback.localCallback.onConnectToPlatform("", 3, 0);
                AccuChekConnect.activeExecute = false;
                return;
            case 3:
                // No disconnect for this kind: the listener is told and the flag cleared, with the
                // address taken from AcsmaConnect.
                AcsmaCallback.localCallback.onStatusDevice(AcsmaConnect.localMacAddress, 5);
                AcsmaCallback.localCallback.onConnectToPlatform("", 3, 0);
                AcsmaConnect.activeExecute = false;
                return;
            case 4:
                if (ContourCallback.localManager != null && ContourCallback.localDevice != null) {
                    ContourCallback.localManager.disconnect(ContourCallback.localDevice);
                }
                ContourCallback.localCallback.onStatusDevice(ContourCallback.localMacAddress, 5);
                ContourCallback.localCallback.onConnectToPlatform("", 3, 0);
                ContourConnect.activeExecute = false;
                return;
            case 5:
                // Unlike kinds 2, 4 and 6, this disconnect is not null-checked. This is the kind
                // ELTACallback.startTimer schedules, 30 seconds after the last accepted record.
                ELTACallback.localManager.disconnect(ELTACallback.localDevice);
                ELTACallback.localCallback.onStatusDevice(ELTACallback.localMacAddress, 5);
                ELTACallback.localCallback.onConnectToPlatform("", 3, 0);
                ELTAConnect.activeExecute = false;
                return;
            case 6:
                if (GmateCallback.localManager != null && GmateCallback.localDevice != null) {
                    GmateCallback.localManager.disconnect(GmateCallback.localDevice);
                }
                GmateCallback.localCallback.onStatusDevice(GmateCallback.localMacAddress, 5);
                GmateCallback.localCallback.onConnectToPlatform("", 3, 0);
                GmateConnect.activeExecute = false;
                return;
            case 7:
                // Reports status 5 before disconnecting and makes no onConnectToPlatform call. The
                // address comes from JamrConnect, while the listener comes from JamrCallback.
                JamrCallback.localCallback.onStatusDevice(JamrConnect.localMacAddress, 5);
                JamrCallback.localManager.disconnect(JamrCallback.localDevice);
                JamrConnect.activeExecute = false;
                return;
        }
        // default — OneTouchCallback
        if (OneTouchCallback.localManager != null && OneTouchCallback.localDevice != null) {
            OneTouchCallback.localManager.disconnect(OneTouchCallback.localDevice);
        }
        OneTouchCallback.localCallback.onStatusDevice(OneTouchCallback.localMacAddress, 5);
        OneTouchCallback.localCallback.onConnectToPlatform("", 3, 0);
        OneTouchConnect.activeExecute = false;
    }
}
