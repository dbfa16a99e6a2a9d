/*
 * Runs one connector step chosen by id, so it can be posted to a handler or executor instead of
 * running inside a Bluetooth callback; ids 6, 8 and 12 connect with the connector's own gatt
 * callback.
 */
package ru.DaldeTec.SDK;

/**
 * Connector steps run off the caller's thread, chosen by id: 4 Accu-Chek after bonding (serial
 * read), 6 Contour connect, 8 Gmate connect, 12 OneTouch connect, 13 the fetal monitor's indicate
 * retry.
 */
public final class SGConnectRunnable implements Runnable {
    public final int id;

    public SGConnectRunnable(int id) {
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            // Reads the serial once bonding has finished, with ANDReadCallback(10) continuing the
            // Accu-Chek chain.
            case 4:
                AccuChekCallback.localManager.read(AccuChekCallback.localDevice,
                        "0000180a-0000-1000-8000-00805f9b34fb", "00002a25-0000-1000-8000-00805f9b34fb",
                        new ANDReadCallback(10));
                break;
            case 6:
                ContourConnect.localManager.connect(ContourConnect.localMacAddress, ContourConnect.gattCallback);
                break;
            case 8:
                GmateConnect.localManager.connect(GmateConnect.localMacAddress, GmateConnect.gattCallback);
                break;
            case 12:
                OneTouchConnect.localManager.connect(OneTouchConnect.localMacAddress, OneTouchConnect.gattCallback);
                break;
            // Any id other than 4, 6, 8 and 12 re-requests indications on SGCallback's device.
            default:
                SGCallback.localManager.indicate(SGCallback.localDevice, "0000FFF0-0000-1000-8000-00805F9B34FB",
                        "0000FFF1-0000-1000-8000-00805F9B34FB", SGCallback.indicateCallback);
                break;
        }
    }
}
