/*
 * Routes FastBle connection events for several connectors through one class keyed by an int id. On
 * success it copies the device into the connector's static fields and starts its first read,
 * notify or bonding step. On failure or loss it clears the connector's busy flag and reports to
 * that connector's DeviceCallBack. All shared state lives in static fields of the Connect and
 * Callback classes, so an instance holds nothing but its id, and the private helpers turn that id
 * into the matching fields.
 */
package ru.DaldeTec.SDK;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.Date;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

/**
 * GATT connection events of every FastBle connector, chosen by id (devices in alphabetical order):
 * 1 AND, 2 ARCRAY, 3 AccuChek, 4 Contour, 5 DOC, 6 ELTA, 7 Gmate, 8 Jamr, 9 OneTouch.
 * On connect it hands the device to the connector's callback class and makes the first step of its
 * chain; on loss it ends the session: status 5, the collected data to onDisconnect, and the last
 * measurement time cached under the serial.
 */
public final class SGConnectGattCallback extends BleGattCallback {
    /**
     * Selects the connector in every switch below; any value outside 1 to 8 is handled as OneTouch
     * by the switches that have a default connector.
     */
    public final int id;

    public SGConnectGattCallback(int id) {
        this.id = id;
    }

    /**
     * Service of the serial-number read that opens the ARCRAY, Contour and OneTouch chains and the
     * Accu-Chek chain after bonding.
     */
    private static final String DEVICE_INFO = "0000180a-0000-1000-8000-00805f9b34fb";

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        LogService.w("Connect fail (" + id + "): " + exception);
        String mac = bleDevice != null ? bleDevice.getMac() : null;
        // The callback is fetched before endSession and used after it, so a listener that connects
        // again from onStatusDevice finds the connector already freed.
        DeviceCallBack callback = callback();
        endSession();
        if (callback != null) {
            // Status 2 is ConnectionStatus.ConnectError; mac is null when FastBle passed no
            // device.
            callback.onStatusDevice(mac, 2);
        }
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        String mac = bleDevice.getMac();
        LogService.i("Connected (" + id + "): " + mac);
        DeviceCallBack callback = callback();
        if (callback != null) {
            // Status 4 (ConnectionStatus.Connected) is reported before any protocol step, so the
            // listener hears of the link even if the first read later fails.
            callback.onStatusDevice(mac, 4);
        }
        // Each branch sets the static device, mac and manager fields its callback class reads
        // later, and only then starts the first step, because that step's callback uses those
        // fields.
        switch (id) {
            case 1:
                ANDCallback.localDevice = bleDevice;
                ANDCallback.localMacAddress = mac;
                // AND's manager is read from ANDCallback itself, not copied from the connect class
                // as in the other branches.
                ANDCallback.localManager.read(bleDevice, "00001800-0000-1000-8000-00805f9b34fb",
                        "00002a00-0000-1000-8000-00805f9b34fb", new ANDReadCallback(1));
                break;
            case 2:
                ARCRAYConnect.localDevice = bleDevice;
                ARCRAYCallback.localDevice = bleDevice;
                ARCRAYCallback.localMacAddress = mac;
                ARCRAYCallback.localManager = ARCRAYConnect.localManager;
                ARCRAYCallback.localCallBack = ARCRAYConnect.localCallback;
                ARCRAYCallback.localCollector = ARCRAYConnect.localCollector;
                ARCRAYConnect.localManager.read(bleDevice, DEVICE_INFO,
                        "00002a25-0000-1000-8000-00805f9b34fb", new ANDReadCallback(7));
                break;
            case 3:
                AccuChekConnect.localDevice = bleDevice;
                AccuChekCallback.localDevice = bleDevice;
                AccuChekCallback.localMacAddress = mac;
                AccuChekCallback.localManager = AccuChekConnect.localManager;
                // Accu-Chek and Gmate share the receiver class GmateConnect$1$1 and differ only in
                // its second argument, 1 here and 0 for Gmate.
                bond(AccuChekConnect.localContext, bleDevice, new GmateConnect$1$1(bleDevice, 1));
                break;
            case 4:
                ContourConnect.localDevice = bleDevice;
                ContourCallback.localDevice = bleDevice;
                ContourCallback.localMacAddress = mac;
                ContourCallback.localManager = ContourConnect.localManager;
                ContourCallback.startTimer();
                ContourConnect.localManager.read(bleDevice, DEVICE_INFO,
                        "00002a25-0000-1000-8000-00805f9b34fb", new ANDReadCallback(12));
                break;
            case 5:
                DocCallback.localDevice = bleDevice;
                SGCallback.localDevice = bleDevice;
                SGCallback.localMacAddress = mac;
                SGCallback.localManager = DOCConnect.localManager;
                SGCallback.localCallBack = DOCConnect.localCallback;
                // Cleared on every new connection, so a later loss reconnects only if other code
                // sets the flag again after this point.
                DOCConnect.reconnectState = false;
                DOCConnect.localManager.read(bleDevice, "00001800-0000-1000-8000-00805f9b34fb",
                        "00002a00-0000-1000-8000-00805f9b34fb", new ANDReadCallback(15));
                break;
            case 6:
                ELTAConnect.localDevice = bleDevice;
                ELTACallback.localDevice = bleDevice;
                ELTACallback.localMacAddress = mac;
                ELTACallback.localManager = ELTAConnect.localManager;
                ELTACallback.startTimer();
                // Notifications are requested before the PIN write, so the meter's reply to the
                // PIN arrives at ELTACallback.NotifyCallback.
                ELTAConnect.localManager.notify(bleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                        "6e400003-b5a3-f393-e0a9-e50e24dcca9e", ELTACallback.NotifyCallback);
                // The text protocol starts with the PIN; its reply opens the settime/serial chain.
                ELTAConnect.localManager.write(bleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                        "6e400002-b5a3-f393-e0a9-e50e24dcca9e", ("pin." + ELTAConnect.localPin).getBytes(),
                        ELTACallback.WriteCallback);
                break;
            case 7:
                GmateConnect.localDevice = bleDevice;
                GmateCallback.localDevice = bleDevice;
                GmateCallback.localMacAddress = mac;
                GmateCallback.localManager = GmateConnect.localManager;
                bond(GmateConnect.localContext, bleDevice, new GmateConnect$1$1(bleDevice, 0));
                break;
            case 8:
                JamrConnect.localDevice = bleDevice;
                JamrCallback.localDevice = bleDevice;
                JamrCallback.localMacAddress = mac;
                JamrCallback.localManager = JamrConnect.localManager;
                JamrConnect.localManager.notify(bleDevice, "000018F0-0000-1000-8000-00805f9b34fb",
                        "00002AF0-0000-1000-8000-00805f9b34fb", JamrCallback.NotifyCallback);
                break;
            // Handles id 9 and any id not listed above.
            default:
                OneTouchConnect.localDevice = bleDevice;
                OneTouchCallback.localDevice = bleDevice;
                OneTouchCallback.localMacAddress = mac;
                OneTouchCallback.localManager = OneTouchConnect.localManager;
                OneTouchCallback.localCallback = OneTouchConnect.localCallback;
                OneTouchCallback.localCollector = OneTouchConnect.localCollector;
                OneTouchCallback.startTimer();
                OneTouchConnect.localManager.read(bleDevice, DEVICE_INFO,
                        "00002a25-0000-1000-8000-00805f9b34fb", new ANDReadCallback(22));
                break;
        }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        String mac = device != null ? device.getMac() : null;
        LogService.i("Disconnected (" + id + "): " + mac + " active=" + isActiveDisConnected);
        // Callback, collector, serial and last time are all read before endSession so the values
        // reported and cached belong to the session that just ended.
        DeviceCallBack callback = callback();
        BluetoothCollector collector = collector();
        String serial = serial();
        Date last = lastEffectiveTime();
        endSession();
        // Only ids 3, 4, 6 and 9 have both a serial and a last time; for example id 7 has a
        // lastEffectiveTime but serial() returns null, so nothing is cached.
        if (serial != null && last != null) {
            CacheService.setLastObservation(serial, last.toString());
        }
        if (callback != null) {
            // Status 5 (ConnectionStatus.Disconnected) comes first, then the collected info, or
            // null when the connector has no collector.
            callback.onStatusDevice(mac, 5);
            callback.onDisconnect(mac, collector != null ? collector.info : null);
        }
        // Only the DOC connector (id 5) reconnects, and only while reconnectState is still true
        // and FastBle supplied the device.
        if (id == 5 && DOCConnect.reconnectState && device != null) {
            DOCConnect.reconnect(device.getDevice());
        }
    }

    /** Pairs the device; the receiver goes on with the session once it is bonded. */
    private static void bond(Context context, BleDevice bleDevice, GmateConnect$1$1 receiver) {
        BluetoothDevice device = bleDevice.getDevice();
        // An already bonded device gets no new bond broadcast, so a BONDED intent is built here
        // and handed straight to the receiver to keep one code path.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            bonded.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            bonded.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
            // The receiver is registered in this branch as well, so it also sees any later
            // bond-state change of the device.
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            receiver.onReceive(context, bonded);
            return;
        }
        context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        // The receiver continues the session when the system broadcasts the new bond state after
        // createBond.
        device.createBond();
    }

    /**
     * DeviceCallBack of the connector for id; ids outside 1 to 8 get OneTouch's.
     */
    private DeviceCallBack callback() {
        switch (id) {
            case 1: return ANDConnect.localCallback;
            case 2: return ARCRAYConnect.localCallback;
            case 3: return AccuChekConnect.localCallback;
            case 4: return ContourConnect.localCallback;
            case 5: return DOCConnect.localCallback;
            case 6: return ELTAConnect.localCallback;
            case 7: return GmateConnect.localCallback;
            case 8: return JamrConnect.localCallback;
            default: return OneTouchConnect.localCallback;
        }
    }

    /**
     * ARCRAY's collector is taken from ARCRAYConnect, every other one from the callback class.
     */
    private BluetoothCollector collector() {
        switch (id) {
            case 1: return ANDCallback.localCollector;
            case 2: return ARCRAYConnect.localCollector;
            case 3: return AccuChekCallback.localCollector;
            case 4: return ContourCallback.localCollector;
            case 5: return DocCallback.localCollector;
            case 6: return ELTACallback.localCollector;
            case 7: return GmateCallback.localCollector;
            case 8: return JamrCallback.localCollector;
            default: return OneTouchCallback.localCollector;
        }
    }

    /**
     * Serial used as the cache key in onDisConnected; null for ids without a serial field.
     */
    private String serial() {
        switch (id) {
            case 3: return AccuChekCallback.serialNumber;
            case 4: return ContourCallback.serialNumber;
            case 6: return ELTACallback.serial;
            case 9: return OneTouchCallback.serialNumber;
            default: return null;
        }
    }

    /**
     * Time of the last measurement the connector recorded; null for ids 1, 2, 5 and 8 and any id
     * outside the listed ones.
     */
    private Date lastEffectiveTime() {
        switch (id) {
            case 3: return AccuChekConnect.lastEffectiveTime;
            case 4: return ContourConnect.lastEffectiveTime;
            case 6: return ELTAConnect.lastEffectiveTime;
            case 7: return GmateConnect.lastEffectiveTime;
            case 9: return OneTouchConnect.lastEffectiveTime;
            default: return null;
        }
    }

    /** Frees the connector for the next connect call. */
    private void endSession() {
        // Clears activeExecute for ids 1 to 4 and 6 to 9; any other id changes nothing.
        switch (id) {
            case 1: ANDConnect.activeExecute = false; break;
            case 2: ARCRAYConnect.activeExecute = false; break;
            case 3: AccuChekConnect.activeExecute = false; break;
            case 4: ContourConnect.activeExecute = false; break;
            case 6: ELTAConnect.activeExecute = false; break;
            case 7: GmateConnect.activeExecute = false; break;
            case 8: JamrConnect.activeExecute = false; break;
            case 9: OneTouchConnect.activeExecute = false; break;
            default: break;
        }
    }
}
