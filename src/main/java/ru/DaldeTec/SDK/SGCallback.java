/*
 * Static state used by IndicateCallback's classId 0 branch: the callback, device, manager and
 * address it needs for retrying, reporting and reconnecting, plus its retry counter.
 */
package ru.DaldeTec.SDK;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public abstract class SGCallback {
    public static DeviceCallBack localCallBack;
    public static BleDevice localDevice;
    public static BleManager localManager;
    public static String localMacAddress;

    /**
     * IndicateCallback increments this on each retry and resets it to 0 once two retries have
     * failed.
     */
    public static int indicateRetryCount = 0;

    public static final IndicateCallback indicateCallback;

    static {
        UUID.randomUUID();
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new HashMap<>();
        indicateCallback = new IndicateCallback(0);
    }

}
