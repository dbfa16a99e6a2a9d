/*
 * Connection stages and outcomes for a device, including a rejected PIN.
 */
package ru.DaldeTec.SDK;

public enum BluetoothStatusCode {
    ConnectStart,
    ConnectFail,
    Connected,
    ConnectSuccess,
    ConnectDisconnect,
    NotCorrectPIN
}
