/*
 * Holds the single Bluetooth RFCOMM session with the meter in static fields and runs a reading
 * session through it. init must run first: it stores the callback and collector and hands both to
 * AcsmaCallback. connect starts a ConnectThread when no session is active, and otherwise
 * reschedules a timer task. connectToDevice opens the socket and runs the AcsmaCallback steps in
 * protocol order. When getRDS stops it calls disconnect(true), which closes the link and calls
 * processCollectedData to turn the gathered measurements into observations.
 */
package ru.DaldeTec.SDK;

import org.slf4j.event.LevelUtilsKt;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.UUID;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;
import ru.DaldeTec.SDK.BLE.BluetoothMeasurements;
import ru.DaldeTec.SDK.model.Observation;

public abstract class AcsmaConnect extends ConnectBase {

    public static BluetoothAdapter bluetoothAdapter;
    /**
     * Opened in connectToDevice and closed in disconnect; AcsmaCallback reads and writes the two
     * streams directly.
     */
    public static BluetoothSocket socket;
    public static InputStream inputStream;
    public static OutputStream outputStream;
    public static UUID SERVICE_UUID() { return UUID.fromString(""); } // at connect: the hidden UUID fails there alone

    public static String localMacAddress;
    public static BluetoothCollector localCollector;
    public static DeviceCallBack localCallback;

    /**
     * init sets initialize once; activeExecute becomes true when connect starts a thread and is
     * cleared by disconnect or by a connect error.
     */
    public static boolean initialize;
    public static boolean activeExecute;

    /**
     * Record 0's time from getRDS, as epoch seconds in text; processCollectedData saves it as the
     * cache value for the serial number.
     */
    public static String lastEffectiveTime;
    /**
     * Number of observations applied in the latest processCollectedData run.
     */
    public static int counter;

    /**
     * Without init it logs and reports onException. It puts in a fresh collector on every call,
     * even while a session runs. When idle, it marks the session active and starts a
     * ConnectThread. When busy, it reports InitConnect, cancels any pending timer and schedules an
     * ELTATimerTask for 30 seconds later.
     */
    public static void connect(String macAddress) {

        if (!initialize) {
            LevelUtilsKt.logWarning("DeviceService not initialize, method: ", new Object() {}.getClass(), ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            if (localCallback != null) {
                localCallback.onException(macAddress, new Exception("initialize first"));
            }
            return;
        }

        localCollector = new BluetoothCollector(0);
        AcsmaCallback.localCollector = localCollector;

        if (activeExecute == false) {
            activeExecute = true;
            localMacAddress = macAddress;
            var thread = new ConnectThread(3);
            thread.start();
        } else {
            localCallback.onStatusDevice(localMacAddress, ConnectionStatus.InitConnect);
            if (AcsmaCallback.timer != null) {
                AcsmaCallback.timer.cancel();
            }

            AcsmaCallback.timer = new Timer();
            AcsmaCallback.timer.schedule(new ELTATimerTask(3), 30_000);
        }
    }

    /**
     * Waits 150 ms before the first step and 40 ms between the others. getOffset runs before
     * setOffset, and getSerial and getCountObs run before getRDS, because getRDS needs offset,
     * serial and count.
     */
    public static void connectToDevice() {
        try {
            localCallback.onExploreDevice(localMacAddress, "ManufacturerName", "ACSMA");

            socket = bluetoothAdapter.getRemoteDevice(localMacAddress).createRfcommSocketToServiceRecord(SERVICE_UUID());
            socket.connect();

            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            localCallback.onStatusDevice(localMacAddress, ConnectionStatus.Connected);
            LogService.i("Connect to Acsma: " + ConnectionStatus.Connected);

            AcsmaCallback.localCollector.addInfo("ModelNumber", "ГемоДин-BT");
            AcsmaCallback.localCallback.onExploreDevice(localMacAddress, "ModelNumber", "ГемоДин-BT");

            AcsmaCallback.setWait(150);
            AcsmaCallback.getStatus();

            AcsmaCallback.setWait(40);
            AcsmaCallback.getOffset();

            AcsmaCallback.setWait(40);
            AcsmaCallback.setOffset();

            AcsmaCallback.setWait(40);
            AcsmaCallback.getSerial();

            AcsmaCallback.setWait(40);
            AcsmaCallback.getCountObs();

            AcsmaCallback.setWait(40);
            AcsmaCallback.getRDS();

        } catch (Exception e) {
            // The AcsmaCallback steps catch and report their own errors, so this path mostly
            // covers failures while opening the socket. Clearing activeExecute lets a later
            // connect start over.
            localCallback.onStatusDevice(localMacAddress, ConnectionStatus.ConnectError);
            LogService.i("Connect to Acsma: " + ConnectionStatus.ConnectError);
            activeExecute = false;
            e.printStackTrace();
        }
    }

    /**
     * Closes input, output and socket in that order, skipping any that are null, then reports
     * Disconnected and clears activeExecute. If a close throws, the rest is skipped: no status is
     * sent, activeExecute stays true and no data is processed.
     */
    public static void disconnect(Boolean collect) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
            localCallback.onStatusDevice(localMacAddress, ConnectionStatus.Disconnected);
            LogService.i("Connect to Acsma: " + ConnectionStatus.Disconnected);
            activeExecute = false;

            Log.i("PPMA_SDK", collect + " :collect");

            if (collect) {
                processCollectedData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so the first-time setup runs once; later calls only replace the callback and
     * collector, both here and in AcsmaCallback.
     */
    public static synchronized void init(DeviceCallBack callBack) {
        if (!initialize) {
            activeExecute = false;
            initialize = true;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        localCallback = callBack;
        localCollector = new BluetoothCollector(0);
        AcsmaCallback.localCallback = localCallback;
        AcsmaCallback.localCollector = localCollector;
    }

    /**
     * Turns the collector's Measurements list into Observation objects for
     * DeviceService.applyObservation. A record whose timestamp equals the cached last observation
     * for the serial is left out, and all others are applied. The callback gets
     * onConnectToPlatform when none are applied, then onDisconnect with the full list, skipped
     * record included. After that the cache is set to lastEffectiveTime whenever it is non-null,
     * even when no measurements were found.
     */
    public static void processCollectedData() {

        HashMap infoMap = localCollector.info;

        String serialNumber = (String) infoMap.get("SerialNumber");
        String modelNumber = (String) infoMap.get("ModelNumber");
        int cachedDate = 0;

        Object obj = infoMap.get("Measurements");

        if (!CacheService.getLastObservation(serialNumber).equals("")) {
            cachedDate = Integer.parseInt(CacheService.getLastObservation(serialNumber));

            Log.i("PPMA_SDK", cachedDate + " cachedDate");
        }

        if (obj != null) {
            try {
                ArrayList<BluetoothMeasurements> observations;
                observations = (ArrayList<BluetoothMeasurements>) obj;
                counter = 0;

                for (var observation : observations) {

                    Object sys = observation.values.get("Systolic");
                    Object dia = observation.values.get("Diastolic");
                    Object pul = observation.values.get("Pulse");

                    int date = (int) observation.values.get("TimeStamp");

                    Log.i("PPMA_SDK", date + " date");

                    // A name-based (MD5) UUID over systolic, diastolic, pulse, lowercased MAC and
                    // timestamp, so the same reading from the same device always gets the same id.
                    UUID guid = UUID.nameUUIDFromBytes((sys.toString()
                            + dia.toString()
                            + pul.toString()
                            + localMacAddress.toLowerCase()
                            + date).getBytes());

                    if (date != cachedDate) {

                        var time = observation.timestamp;

                        var obs = new Observation(guid, "Tonometer" , serialNumber , modelNumber , TimeService.convertToZonedTime(time) , new Object[] { sys, dia, pul });
                        counter++;

                        DeviceService.applyObservation(obs);
                    }
                }

                if (counter == 0) {
                    localCallback.onConnectToPlatform("", PlatformStatusCode.Success.ordinal() + 1, 0);
                }

                HashMap deviceOutputData = new HashMap();
                deviceOutputData.put("observations", observations);

                localCallback.onDisconnect(localMacAddress, deviceOutputData);

            } catch (Exception e) {
                Log.i("PPMA_SDK", e.toString());
                e.printStackTrace();
            }
        }

        if (lastEffectiveTime != null) {
            CacheService.setLastObservation(serialNumber, lastEffectiveTime);
        }
    }
}
