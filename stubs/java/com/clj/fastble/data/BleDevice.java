// Stand-in for FastBle (com.clj.fastble), not served by any registry: only the members the SDK calls.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/** A remote BLE device as handed to the SDK's callbacks. */
public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public String getName() {
        return device == null ? null : device.getName();
    }
}
