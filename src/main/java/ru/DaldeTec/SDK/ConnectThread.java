/*
 * Runs one connect attempt on its own thread, reading the target address and callbacks from the
 * static fields of the connect class that classId selects. For the BLE cases it calls that class's
 * BleManager with its MAC address and gattCallback. For case 3 it opens an RFCOMM socket and
 * drives a fixed exchange through AcsmaCallback. Callers must fill those static fields before
 * start.
 */
package ru.DaldeTec.SDK;

import org.slf4j.event.LevelUtilsKt;

/**
 * Thread that runs one of several tasks, selected by classId.
 */
public final class ConnectThread extends Thread {
    /**
     * Selects the branch in run: 0 AND, 2 ARCRAY, 3 Acsma, 4 ELTA, any other value
     * Jamr.
     */
    public final int classId;

    public ConnectThread(int i) {
        this.classId = i;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0:
                ANDConnect.localManager.connect(ANDConnect.localMacAddress, ANDConnect.gattCallback);
                break;
            case 2:
                ARCRAYConnect.localManager.connect(ARCRAYConnect.localMacAddress, ARCRAYConnect.gattCallback);
                break;
            // Both the try and the catch end in break, so this case never falls into case 4.
            case 3:
                AcsmaConnect.counter = 0;
                LevelUtilsKt.notifyStatus(AcsmaConnect.localCallback, AcsmaConnect.localMacAddress, 1, 1, "Connect to Acsma: ");
                try {
                    AcsmaConnect.socket = AcsmaConnect.bluetoothAdapter.getRemoteDevice(AcsmaConnect.localMacAddress).createRfcommSocketToServiceRecord(AcsmaConnect.SERVICE_UUID());
                    // BluetoothSocket.connect blocks until it is connected or throws, and a throw
                    // sends control to the catch below.
                    AcsmaConnect.socket.connect();
                    AcsmaConnect.inputStream = AcsmaConnect.socket.getInputStream();
                    AcsmaConnect.outputStream = AcsmaConnect.socket.getOutputStream();
                    AcsmaConnect.localCallback.onStatusDevice(AcsmaConnect.localMacAddress, 4);
                    StringBuilder stringBuilder = new StringBuilder("Connect to Acsma: ");
                    stringBuilder.append(LevelUtilsKt.connectEventToString(4));
                    LogService.i(stringBuilder.toString());
                    AcsmaCallback.localCollector.addInfo("ModelNumber", "ГемоДин-BT");
                    AcsmaCallback.localCallback.onExploreDevice(AcsmaConnect.localMacAddress, "ModelNumber", "ГемоДин-BT");
                    // The status read, time set, disconnect and reconnect run in this order, with
                    // setWait calls between them.
                    AcsmaCallback.setWait(150);
                    AcsmaCallback.getStatus();
                    AcsmaCallback.setWait(40);
                    AcsmaCallback.setTime();
                    AcsmaCallback.setWait(40);
                    AcsmaConnect.disconnect(false);
                    AcsmaCallback.setWait(4500);
                    AcsmaConnect.connectToDevice();
                    break;
                } catch (Exception e) {
                    // Failure clears activeExecute so that a later connect for this class can
                    // start a new thread.
                    LevelUtilsKt.notifyStatus(AcsmaConnect.localCallback, AcsmaConnect.localMacAddress, 2, 2, "Connect to Acsma: ");
                    AcsmaConnect.activeExecute = false;
                    e.printStackTrace();
                    break;
                }
            case 4:
                // Both counters are reset before each ELTA connect.
                ELTAConnect.itter = 0;
                ELTAConnect.counter = 0;
                ELTAConnect.localManager.connect(ELTAConnect.localMacAddress, ELTAConnect.gattCallback);
                break;
            default:
                JamrConnect.localManager.connect(JamrConnect.localMacAddress, JamrConnect.gattCallback);
                break;
        }
        return;
    }
}
