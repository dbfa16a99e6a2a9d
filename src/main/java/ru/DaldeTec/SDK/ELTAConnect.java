/*
 * Static state and entry points for an ELTA device reached over BLE with a pin. init sets up the
 * shared BleManager once and, on every call, gives the callback and a new BluetoothCollector to
 * ELTACallback, so both classes report through the same objects. connect checks initialisation,
 * BLE support, whether Bluetooth is enabled and the MAC, then starts ConnectThread(4) for a new
 * session, or reports status 3 and restarts ELTACallback's timer when one is already active.
 */
package ru.DaldeTec.SDK;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Date;

import org.slf4j.event.LevelUtilsKt;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;

public abstract class ELTAConnect extends ClassConnect {
    public static boolean initialize = false;

    public static BluetoothCollector localCollector;
    public static DeviceCallBack localCallback;
    public static String localMacAddress;
    public static String localPin;
    public static BleDevice localDevice;
    /**
     * True while a session runs; connect checks it so that no second ConnectThread is started.
     */
    public static boolean activeExecute = false;
    public static boolean rightDisconnect = false;
    public static BleManager localManager;
    /**
     * Both send flags are reset by connect before each attempt.
     */
    public static Boolean withoutSendData;
    public static Boolean setTime;
    public static int counter;
    public static int itter;
    /**
     * DeviceService$18 sets this to null when the server's last-measurement time cannot be parsed.
     */
    public static Date lastEffectiveTime = null;
    // Обработчик событий GATT устройства
    public static final SGConnectGattCallback gattCallback = new SGConnectGattCallback(6);

    /**
     * Подключение к устройству.
     *
     * @param macAddress Mac адрес физического устройства
     * @param pin        Пин код устройства
     */
    public static void connect(final String macAddress, final String pin) {
        // Only this failure also notifies the callback, and only if one is set; the checks below
        // just log and return.
        if (!initialize) {
            LevelUtilsKt.logWarning("DeviceService not initialize, method: ", ELTAConnect$1.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            if (localCallback != null) {
                localCallback.onException(macAddress, new Exception("initilize first"));
            }
            return;
        }
        // Reached only after init, which assigns localManager, so it is not null here.
        if (!localManager.isSupportBle()) {
            LevelUtilsKt.logWarning("Bluetooth is not supported: ", ELTAConnect$2.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        if (!localManager.isBlueEnable()) {
            LevelUtilsKt.logWarning("Bluetooth is not enable ", ELTAConnect$3.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        if (macAddress == null || macAddress.isEmpty()) {
            LevelUtilsKt.logWarning("MacAddress is null ", ELTAConnect$4.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
            return;
        }
        // The flags are cleared whether or not a session is already running.
        setTime = withoutSendData = false;
        rightDisconnect = false;
        if (!activeExecute) {
            activeExecute = true;
            localMacAddress = macAddress;
            // MAC and pin are kept in static fields for the connect thread started next.
            localPin = pin;

            // запуск потока подключения
            new ConnectThread(4).start();
        } else {
            // A running session is not restarted: the caller gets status 3 and ELTACallback's
            // timer starts again.
            localCallback.onStatusDevice(macAddress, 3);
            rightDisconnect = false;
            ELTACallback.startTimer();
        }
    }

    /**
     * The BLE setup runs only on the first call, while the callback and a fresh collector are
     * replaced on every call and handed to ELTACallback too.
     */
    public static synchronized void init(Context context, DeviceCallBack localCallback) {
        if (!initialize) {
            BleManager sBleManager = BleManager.getInstance();
            sBleManager.setReConnectCount();
            localManager = sBleManager;
            sBleManager.init((Application) context.getApplicationContext());
            activeExecute = false;
            rightDisconnect = false;
            initialize = true;
            setTime = false;
        }
        ELTAConnect.localCallback = localCallback;
        localCollector = new BluetoothCollector(0);

        ELTACallback.localCallback = localCallback;
        ELTACallback.localCollector = localCollector;
    }
}
