// Stand-in for FastBle (com.clj.fastble), not served by any registry. Written from the SDK's calls
// only; it works over Android's BluetoothAdapter / BluetoothGatt: one GATT link per MAC address,
// callbacks for read/write/notify/indicate kept per characteristic UUID.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Application context;
    private BluetoothAdapter adapter;
    private int reConnectCount = 0;
    private final BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig();
    private final Map<String, Link> links = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Binds the app's Bluetooth adapter; a new Application (a new process: each test's app) binds anew. */
    public void init(Application app) {
        if (app != null && app != context) {
            context = app;
            BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        }
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return scanRuleConfig;
    }

    /** The SDK calls it without a count: one reconnect attempt after a failed connect. */
    public BleManager setReConnectCount() {
        // FastBle's setReConnectCount takes the number of attempts (and, in another overload, the
        // interval between them); this one takes no argument and fixes the count at one.
        reConnectCount = 1;
        return this;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Link link : links.values()) {
            if (link.connected) {
                list.add(link.bleDevice);
            }
        }
        return list;
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        if (!isBlueEnable() || mac == null) {
            // FastBle builds the BleDevice from the MAC first and passes it to onConnectFail,
            // where this stub passes null.
            callback.onConnectFail(null, new OtherException("Bluetooth not enable!"));
            return null;
        }
        // Upper-casing lets a lower-case MAC through, though Android's getRemoteDevice throws
        // IllegalArgumentException for one. FastBle would also throw here for a null MAC, which
        // this stub reports through onConnectFail instead.
        BluetoothDevice device = adapter.getRemoteDevice(mac.toUpperCase());
        Link old = links.remove(device.getAddress());
        if (old != null && old.gatt != null) {
            old.gatt.close();
        }
        Link link = new Link(new BleDevice(device), callback, reConnectCount);
        links.put(device.getAddress(), link);
        callback.onStartConnect();
        // No connect timeout is set, whereas FastBle fails a connect that runs past its
        // connect-over time.
        link.gatt = device.connectGatt(context, false, link);
        return link.gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link != null && link.gatt != null) {
            link.activeDisconnect = true;
            link.gatt.disconnect();
        }
    }

    public void read(BleDevice bleDevice, String service, String characteristic, BleReadCallback callback) {
        Link link = linkOf(bleDevice);
        BluetoothGattCharacteristic c = link == null ? null : link.characteristic(service, characteristic);
        if (c == null) {
            callback.onReadFailure(new OtherException("this characteristic not support read!"));
            return;
        }
        link.readCallbacks.put(c.getUuid().toString(), callback);
        if (!link.gatt.readCharacteristic(c)) {
            link.readCallbacks.remove(c.getUuid().toString());
            callback.onReadFailure(new OtherException("gatt readCharacteristic fail"));
        }
    }

    public void write(BleDevice bleDevice, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        Link link = linkOf(bleDevice);
        BluetoothGattCharacteristic c = link == null ? null : link.characteristic(service, characteristic);
        if (data == null || c == null) {
            callback.onWriteFailure(new OtherException(data == null ? "the data to be written is empty"
                    : "this characteristic not support write!"));
            return;
        }
        link.writeCallbacks.put(c.getUuid().toString(), callback);
        // The whole array goes out in one write. FastBle by default splits data into 20-byte
        // packets and reports each one through onWriteSuccess(current, total, packet); here
        // success is always reported as packet 1 of 1.
        c.setValue(data);
        if (!link.gatt.writeCharacteristic(c)) {
            link.writeCallbacks.remove(c.getUuid().toString());
            callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
        }
    }

    public void notify(BleDevice bleDevice, String service, String characteristic, BleNotifyCallback callback) {
        Link link = linkOf(bleDevice);
        BluetoothGattCharacteristic c = link == null ? null : link.characteristic(service, characteristic);
        if (c == null) {
            callback.onNotifyFailure(new OtherException("this characteristic not support notify!"));
            return;
        }
        link.notifyCallbacks.put(c.getUuid().toString(), callback);
        if (!link.subscribe(c, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            link.notifyCallbacks.remove(c.getUuid().toString());
            callback.onNotifyFailure(new OtherException("gatt setCharacteristicNotification fail"));
        }
    }

    public void indicate(BleDevice bleDevice, String service, String characteristic, BleIndicateCallback callback) {
        Link link = linkOf(bleDevice);
        BluetoothGattCharacteristic c = link == null ? null : link.characteristic(service, characteristic);
        if (c == null) {
            callback.onIndicateFailure(new OtherException("this characteristic not support indicate!"));
            return;
        }
        link.indicateCallbacks.put(c.getUuid().toString(), callback);
        if (!link.subscribe(c, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
            link.indicateCallbacks.remove(c.getUuid().toString());
            callback.onIndicateFailure(new OtherException("gatt setCharacteristicNotification fail"));
        }
    }

    public boolean stopNotify(BleDevice bleDevice, String service, String characteristic) {
        return stop(bleDevice, service, characteristic, true);
    }

    public boolean stopIndicate(BleDevice bleDevice, String service, String characteristic) {
        return stop(bleDevice, service, characteristic, false);
    }

    private boolean stop(BleDevice bleDevice, String service, String characteristic, boolean notify) {
        Link link = linkOf(bleDevice);
        BluetoothGattCharacteristic c = link == null ? null : link.characteristic(service, characteristic);
        if (c == null) {
            return false;
        }
        boolean ok = link.subscribe(c, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (ok) {
            (notify ? link.notifyCallbacks : link.indicateCallbacks).remove(c.getUuid().toString());
        }
        return ok;
    }

    private Link linkOf(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        return link != null && link.connected ? link : null;
    }

    /** One GATT link and the callbacks waiting on it. */
    private final class Link extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback gattCallback;
        final Map<String, BleReadCallback> readCallbacks = new ConcurrentHashMap<>();
        final Map<String, BleWriteCallback> writeCallbacks = new ConcurrentHashMap<>();
        final Map<String, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
        final Map<String, BleIndicateCallback> indicateCallbacks = new ConcurrentHashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int retries;

        Link(BleDevice bleDevice, BleGattCallback gattCallback, int retries) {
            this.bleDevice = bleDevice;
            this.gattCallback = gattCallback;
            this.retries = retries;
        }

        BluetoothGattCharacteristic characteristic(String service, String characteristic) {
            if (gatt == null || service == null || characteristic == null) {
                return null;
            }
            BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        }

        boolean subscribe(BluetoothGattCharacteristic c, byte[] value) {
            boolean enable = !java.util.Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            if (!gatt.setCharacteristicNotification(c, enable)) {
                return false;
            }
            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
            if (d == null) {
                // No client configuration descriptor: the local switch is all there is.
                if (enable) {
                    // With no client configuration descriptor this stub reports success, while
                    // FastBle fails the notify or indicate call.
                    subscribed(c, BluetoothGatt.GATT_SUCCESS);
                }
                return true;
            }
            d.setValue(value);
            return gatt.writeDescriptor(d);
        }

        void subscribed(BluetoothGattCharacteristic c, int status) {
            String key = c.getUuid().toString();
            BleNotifyCallback n = notifyCallbacks.get(key);
            BleIndicateCallback i = indicateCallbacks.get(key);
            BleException error = new OtherException("gatt writeDescriptor fail, status " + status);
            if (n != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) n.onNotifySuccess(); else n.onNotifyFailure(error);
            }
            if (i != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) i.onIndicateSuccess(); else i.onIndicateFailure(error);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            gatt = g;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            if (connected) {
                connected = false;
                links.remove(bleDevice.getMac(), this);
                g.close();
                gattCallback.onDisConnected(activeDisconnect, bleDevice, g, status);
            } else if (retries-- > 0) {
                g.close();
                // The retry starts at once, whereas FastBle waits its reconnect interval between
                // attempts.
                gatt = bleDevice.getDevice().connectGatt(context, false, this);
            } else {
                links.remove(bleDevice.getMac(), this);
                g.close();
                gattCallback.onConnectFail(bleDevice, new OtherException("connect fail, status " + status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            gatt = g;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                gattCallback.onConnectSuccess(bleDevice, g, status);
            } else {
                activeDisconnect = true;
                g.disconnect();
                links.remove(bleDevice.getMac(), this);
                gattCallback.onConnectFail(bleDevice, new OtherException("discover services fail"));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // This callback and the other Link callbacks run on whichever thread delivers the GATT
            // event. FastBle passes its read, write, notify and indicate callbacks to the main
            // thread instead.
            BleReadCallback cb = readCallbacks.remove(c.getUuid().toString());
            if (cb == null) return;
            if (status == BluetoothGatt.GATT_SUCCESS) cb.onReadSuccess(c.getValue());
            else cb.onReadFailure(new OtherException("gatt read fail, status " + status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            BleWriteCallback cb = writeCallbacks.remove(c.getUuid().toString());
            if (cb == null) return;
            if (status == BluetoothGatt.GATT_SUCCESS) cb.onWriteSuccess(1, 1, c.getValue());
            else cb.onWriteFailure(new OtherException("gatt write fail, status " + status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CLIENT_CONFIG.equals(d.getUuid()) && !java.util.Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                subscribed(d.getCharacteristic(), status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            String key = c.getUuid().toString();
            BleNotifyCallback n = notifyCallbacks.get(key);
            if (n != null) n.onCharacteristicChanged(c.getValue());
            BleIndicateCallback i = indicateCallbacks.get(key);
            if (i != null) i.onCharacteristicChanged(c.getValue());
        }
    }
}
