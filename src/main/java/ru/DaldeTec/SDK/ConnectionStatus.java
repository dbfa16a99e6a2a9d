package ru.DaldeTec.SDK;

/**
 * Connection states that AcsmaConnect reports through DeviceCallBack.onStatusDevice, as the int codes
 * of BluetoothStatusCode (ordinal + 1): 1 ConnectStart, 2 ConnectFail, 4 ConnectSuccess,
 * 5 ConnectDisconnect.
 */
public final class ConnectionStatus {
    public static final int InitConnect = 1;
    public static final int ConnectError = 2;
    public static final int Connected = 4;
    public static final int Disconnected = 5;

    private ConnectionStatus() {
    }
}
