/*
 * Static entry point of the SDK: init hands one DeviceCallBack to every device connector, sets up
 * the BLE manager, builds the Basic credentials and registers a connectivity receiver, and the
 * other methods rely on that state. connect routes a MAC address to a connector by the class
 * literal it receives, applyObservation caches an observation and schedules the send queue, and
 * reSendCache resets the queue. getLastEffectiveTime asks the server for the last measurement time
 * and hands the reply to DeviceService$18, which resumes the ELTA or Gmate flow. The static
 * context must hold a Context before init, and until init has run connect, applyObservation and
 * reSendCache only log a warning.
 */
package ru.DaldeTec.SDK;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.Log;

import com.clj.fastble.BleManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.slf4j.event.LevelUtilsKt;

import ru.DaldeTec.SDK.model.Observation;

public abstract class DeviceService implements DeviceCallBack {
    /**
     * Set to true at the end of every init call, and checked by connect, applyObservation and
     * reSendCache before they do anything.
     */
    public static boolean initialize = false;
    /**
     * init passes it to the connectors and calls registerReceiver on it, so it has to be assigned
     * before init runs.
     */
    public static Context context;
    /**
     * The single callback shared with every connector, NetService and DocCallbackListener; connect
     * reports its refusals here.
     */
    public static DeviceCallBack localCallback;
    public static QueueService queueService;
    /**
     * Base64 of user:password with no line breaks, sent as Basic credentials by
     * getLastEffectiveTime and cached as AUTH_USER.
     */
    public static String encoded;
    public static DocCallbackListener netServicePost;

    /**
     * Произвольная пауза в исполнении потока
     *
     * @param millis количество милисекунд паузы в исполнении
     */
    public static void setWait(int millis) {
        // Sleeps on the caller's thread; an interrupt ends the pause early and is only logged, so
        // the caller continues without knowing the delay was cut short.
        try {
            //delay
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            LogService.w(e.getMessage());
        }
    }

    /**
     * Метод включения объекта в очередь на передачу на сервер <p>
     * Предназначен для ручного добавления данных в очередь на передачу <p>
     * После добавления в очередь происходит установка триггера на ее передачу.
     * Для повторной передачи уже созданной объекта следует использовать метод reSendCache <p>
     * При некорректной работе сценария выкинет ошибку в логе
     *
     * @param pmo объект для добавления в очередь
     */
    public static void applyObservation(Observation pmo) {
        Observation.ObservationResource obs = pmo.getResource();
        if (initialize) {
            // Добавление чанка в кэш
            ReentrantLock lock = CacheService.lock;
            // The write happens only when the cache is initialised, and the lock orders it with
            // other users of CacheService.lock; since the catch swallows every exception, the
            // unlock below is always reached.
            if (CacheService.init) {
                lock.lock();
                try {
                    ((UUID) obs.getId()).toString();
                    // The observation is stored under its UUID string with its toString form as
                    // the value, but only while the entry named key is absent or holds empty; an
                    // id that is not a UUID throws and is logged.
                    if (CacheService.cacheObservation.getString("key", "empty").equals("empty")) {
                        CacheService.cacheObservation.edit()
                                .putString(((UUID) obs.getId()).toString(), obs.toString()).apply();
                    }
                } catch (Exception e) {
                    Log.w("DEVICE_SDK", e.getMessage());
                }
                lock.unlock();
            }
            // Запуск отправки, если она ещё не запланирована
            Future schelduledObject = QueueService.schelduledObject;
            // A send is scheduled with the long initial delay only when none is pending or the
            // last one has finished, so repeated calls do not stack sends.
            if (schelduledObject == null || schelduledObject.isDone()) {
                QueueService.scheduleSend(QueueService.longInitialDelay);
            }
        } else {
            LevelUtilsKt.logWarning("DeviceService not initialize, method: ", DeviceService$16.class, ".",
                    new Object() {}.getClass().getEnclosingMethod(), " not execute");
        }
    }

    /**
     * Метод перепосыла данных в кэше при сохранении их ранее <p>
     * Предназначен для повторной отправки ранее созданного объекта <p>
     * При некорректной работе цикла выкидывает ошибку в log
     */
    public static void reSendCache() {
        LogService.i("Execute method DeviceService.reSendCache");
        if (initialize) {
            int longInitialDelay = QueueService.longInitialDelay;
            // The reset task runs synchronously on the calling thread, not through the scheduler.
            new SchedulerResetTask().run();
        } else {
            // The anonymous class supplies this method's name for the warning text.
            Method enclosingMethod = new Object() {}.getClass().getEnclosingMethod();
            LogService.w("DeviceService not initialize, method: " + DeviceService$26.class.getName() + "."
                    + enclosingMethod.getName() + " not execute");
        }
    }

    public static void getLastEffectiveTime(Class classConnect, String serial) {
        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        // The serial is appended to the query unchanged, and the credentials come from encoded,
        // which init fills.
        builder.url("https://api.example/gateway/iiot/api/Observation/data?serial=" + serial + "&type=effectiveDateTime");
        builder.addHeader("Authorization", "Basic " + encoded);

        // Each call builds its own client; enqueue returns at once and DeviceService$18 later gets
        // the reply with the same class and serial.
        client.newCall(builder.build()).enqueue(new DeviceService$18(classConnect, serial));
    }

    /**
     * Synchronized, so calls are dispatched one at a time; classes are matched by identity, so a
     * subclass of a connector ends in Incorrect class connect.
     */
    public static synchronized void connect(Class classConnect, String macAddress) {
        if (!initialize) {
            Method enclosingMethod = new Object() {}.getClass().getEnclosingMethod();
            LogService.w("DeviceService not initialize, method: " + String.valueOf(DeviceService$4.class) + "."
                    + enclosingMethod + " not execute");
            return;
        }
        if (classConnect == ANDConnect.class) {
            ANDConnect.connect(macAddress);
        } else if (classConnect == ARCRAYConnect.class) {
            ARCRAYConnect.connect(macAddress);
        } else if (classConnect == AcsmaConnect.class) {
            AcsmaConnect.connect(macAddress);
        } else if (classConnect == ELTAConnect.class) {
            // ELTAConnect.connect needs a pin as a second argument, so this method always refuses
            // ELTA.
            localCallback.onException(macAddress, new Exception("Incorrect pin"));
            return;
        } else if (classConnect == DOCConnect.class) {
            // DOC connects through connectInternal with false as its second argument.
            DOCConnect.connectInternal(macAddress, false);
        } else if (classConnect == JamrConnect.class) {
            // Jamr and Omron are only reported through the callback, since their message asks for
            // a PMObj-based connection.
            localCallback.onException(macAddress, new Exception("JamrConnect должен подключаться с переданным PMObj"));
        } else if (classConnect == GmateConnect.class) {
            GmateConnect.connect(macAddress);
        } else if (classConnect == OneTouchConnect.class) {
            OneTouchConnect.connect(macAddress);
        } else if (classConnect == AccuChekConnect.class) {
            AccuChekConnect.connect(macAddress);
        } else if (classConnect == ContourConnect.class) {
            ContourConnect.connect(macAddress);
        } else if (classConnect == OmronConnect.class) {
            localCallback.onException(macAddress, new Exception("OmronConnect должен подключаться с переданным PMObj"));
        } else {
            localCallback.onException(macAddress, new Exception("Incorrect class connect"));
            return;
        }
    }

    /**
     * Synchronized and guarded by initialize, so the body runs once; a later call keeps the first
     * callback and just sets the flag again.
     */
    public static synchronized void init(DeviceCallBack localCallback) {
        if (!initialize) {
            DeviceService.localCallback = localCallback;
            // Every connector receives the same callback; all but AcsmaConnect also get the
            // context.
            ANDConnect.init(context, DeviceService.localCallback);
            AcsmaConnect.init(DeviceService.localCallback);
            ELTAConnect.init(context, DeviceService.localCallback);
            ARCRAYConnect.init(context, DeviceService.localCallback);
            DOCConnect.init(context, DeviceService.localCallback);
            GmateConnect.init(context, DeviceService.localCallback);
            JamrConnect.init(context, DeviceService.localCallback);
            OmronConnect.init(context, DeviceService.localCallback);
            // Однократная инициализация BLE-менеджера для ARCRAY
            if (!ARCRAYInitState.initialize) {
                // The BLE manager is initialised with the application context, and ARCRAYInitState
                // records it so it is not repeated.
                BleManager.getInstance().init((Application) context.getApplicationContext());
                ARCRAYInitState.initialize = true;
            }
            new HashMap<>();
            DOCConnect.init(context, DeviceService.localCallback);
            OneTouchConnect.init(context, DeviceService.localCallback);
            AccuChekConnect.init(context, DeviceService.localCallback);
            ContourConnect.init(context, DeviceService.localCallback);
            new LogService();

            String auth = "<API_USER>" + ":" + "<API_PASSWORD>";
            // Base64.DEFAULT inserts line breaks, which would break the HTTP header, so they are
            // stripped.
            encoded = Base64.encodeToString(auth.getBytes(), Base64.DEFAULT).replace("\n", "");

            // Сохранение AUTH_USER в кэш
            if (CacheService.init) {
                // The credentials are cached only when CacheService is ready.
                SharedPreferences.Editor editor = CacheService.cacheData.edit();
                editor.putString("AUTH_USER", encoded);
                editor.apply();
            }
            Object previousCallback = NetService.localCallback;
            NetService.localCallback = DeviceService.localCallback;
            // This NetWorkUtils instance is the receiver registered below for connectivity
            // changes.
            NetService.netWorkUtils = new NetWorkUtils();
            DocCallbackListener docCallback = new DocCallbackListener();
            DocCallbackListener.callBack = DeviceService.localCallback;
            netServicePost = docCallback;
            // Register BroadcastReceiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // From here on, CONNECTIVITY_ACTION broadcasts reach NetService.netWorkUtils.
            context.registerReceiver(NetService.netWorkUtils, filter);
            // если idInstance еще не сгенерирован
            if (CacheService.getIdInstance().equals("")) {
                // генерируем
                java.util.UUID uuid = java.util.UUID.randomUUID();
                // сохраняем
                if (CacheService.init)
                    CacheService.cacheData.edit().putString("INSTANCE", uuid.toString()).apply();
            }
            // Created after the instance id step, where an empty CacheService.getIdInstance() gets
            // a random UUID saved as INSTANCE, but only if the cache is initialised.
            queueService = new QueueService();
        }
        // Outside the guard, so every call leaves the flag true.
        initialize = true;
    }


    // region SINOCARE: the server side of a Sinocare sensor (SinocareConnect)
    private static final String SINOCARE_MODULE = "https://health-sdk.example/sinocare/api/module/";

    /** Registers the sensor serial for the logged-in user (phone from the access token) and its monitoring program. */
    public static void activateSinocare(String serial, ru.DaldeTec.SDK.model.PMObj pmObj) {
        // The access token's preferred_username names the user, or an empty name if it cannot be
        // read; any exception, including a malformed URL, is logged instead of thrown.
        try {
            SinocareNetService.activateDevice(getPreferredUsernameFromJwt(CacheService.getAccessToken()), serial, pmObj,
                    new java.net.URL(SINOCARE_MODULE + "activate"));
        } catch (Exception e) {
            LogService.e("activateSinocare: " + e.getMessage());
        }
    }

    /** Ends the sensor's registration on the server. */
    public static void deactivateSinocare(String serial) {
        try {
            // The serial goes into the query unchanged, and failures only reach the log.
            SinocareNetService.deactivateDevice(new java.net.URL(SINOCARE_MODULE + "deactivate?serial=" + serial));
        } catch (Exception e) {
            LogService.e("deactivateSinocare: " + e.getMessage());
        }
    }

    /** The "preferred_username" claim of a JWT (its payload is base64url JSON); "" when absent or unreadable. */
    public static String getPreferredUsernameFromJwt(String jwt) {
        try {
            // A JWT holds header, payload and signature separated by dots; index 1 is the payload,
            // and a null token or one without a dot throws and yields "".
            String[] parts = jwt.split("\\.");
            // URL_SAFE with NO_PADDING reads the base64url alphabet, where - and _ replace + and /
            // and the trailing = is left out.
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    java.nio.charset.StandardCharsets.UTF_8);
            // optString gives "" when the claim is missing, and invalid JSON throws into the
            // catch, so callers never receive null.
            return new org.json.JSONObject(payload).optString("preferred_username", "");
        } catch (Exception e) {
            LogService.w("JWT without preferred_username: " + e.getMessage());
            return "";
        }
    }
    // endregion
}
