// Stand-in for FastBle (com.clj.fastble), not served by any registry: only the members the SDK calls.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/** Connection events of BleManager.connect: called once services are discovered, or on failure/loss. */
public abstract class BleGattCallback {
    public void onStartConnect() {
    }

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
