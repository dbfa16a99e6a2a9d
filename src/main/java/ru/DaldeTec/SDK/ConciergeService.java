package ru.DaldeTec.SDK;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.Log;

import io.ktor.events.Events;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import ru.DaldeTec.SDK.model.SelfObs;

/**
 * Класс для взаимодействия со внешними системами в ручном режиме.
 * */
public abstract class ConciergeService implements ConciergeCallBack {

    /**
     * Must be set before CacheService is first used, because CacheService reads it only once.
     */
    public static Context context;

    public static Events conciergeNetService;
    public static QueueService queueService;
    public static boolean initialize = false;
    public static ConciergeCallBack localCallback;

    /**
     * Order matters: the connectivity receiver needs context, and initialize is set only after
     * queueService exists. The log cache is cleared on every init, so earlier logs are lost unless
     * sendLogs ran first.
     */
    public static synchronized void init(DocCallback$1 callBack, StringBuilder params) {
        localCallback = callBack;
        LogService logService = new LogService();
        // Base64.DEFAULT inserts line breaks, which are stripped so the token is one line.
        String token = Base64.encodeToString("CONCIERGE_LOGIN:CONCIERGE_PASSWORD".getBytes(), Base64.DEFAULT).replace("\n", "");
        if (CacheService.init) {
            SharedPreferences.Editor edit = CacheService.cacheData.edit();
            edit.putString("AUTH_USER_CONCIERGE", token);
            edit.apply();
        }
        conciergeNetService = new Events(localCallback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(Events.netWorkUtils, intentFilter);
        if (CacheService.getIdInstance().equals("")) {
            UUID id = UUID.randomUUID();
            if (CacheService.init) {
                SharedPreferences.Editor edit = CacheService.cacheData.edit();
                edit.putString("INSTANCE", id.toString());
                edit.apply();
            }
        }
        queueService = new QueueService();
        initialize = true;
        if (LogService.init) {
            SharedPreferences.Editor edit = LogService.cacheLOG.edit();
            edit.clear();
            edit.apply();
        } else Log.e("PPMA_SDK", "Not correct init");
        LogService.i("ConciergeService initialize with params:\n" + params);
    }

    /**
     * Обновление токена
     * */
    public static CountDownLatch refreshToken() {
        LogService.i("Execute method ConciergeService.refreshToken");
        if (initialize) {
            try {
                URL url = new URL("https://concierge-host.example/concierge/login/access");
                return conciergeNetService.refreshToken(url);
            } catch (Exception e) {
                Log.i("PPMA_SDK", e.getMessage());
                return new CountDownLatch(0);
            }
        } else {
            Method method = ConciergeService$13.class.getEnclosingMethod();
            LogService.w("ConciergeService not initialize, method: " + ConciergeService$13.class + "." + method + " not execute");
            return new CountDownLatch(0);
        }
    }

    /**
     * Загрузка записи дневника
     *
     * @param SelfObs - объект SelfObs
     * */
    public static void sendDiary( SelfObs SelfObs ) {
        LogService.i("Execute method ConciergeService.sendDiary");
        if (initialize) {
            try {
                int code = SelfObs.code;
                Map<String, Object> value = SelfObs.value;
                if (code == 4 || code == 5 || code == 6 || code == 9 ) {
                    if (code == 4) {
                        //Прием пищи
                        if (value.containsKey("BreadUnit") || value.containsKey("Carbohydrates") || value.containsKey("Proteins") || value.containsKey("Fats")) {
                            queueService.addDiaryToQueue(SelfObs);
                        } else {
                            localCallback.onErrorDiary(SelfObs, "У дневника с кодом 4, отсутствует обязательный ключ");
                        }
                    } else if (code == 5) {
                        //Активность
                        if (value.containsKey("Время активности")) {
                            queueService.addDiaryToQueue(SelfObs);
                        } else {
                            localCallback.onErrorDiary(SelfObs, "У дневника с кодом 5, отсутствует обязательный ключ");
                        }
                    } else {
                        queueService.addDiaryToQueue(SelfObs);
                    }
                } else {
                    localCallback.onErrorDiary(SelfObs, "Code incorrect");
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            Method method = ConciergeService$2.class.getEnclosingMethod();
            LogService.w("ConciergeService not initialize, method: " + ConciergeService$2.class + "." + method + " not execute");
            throw new RuntimeException("ConciergeService not initialize, method: " + ConciergeService$2.class + "." + method + " not execute");
        }
    }

    /**
     * Загрузка логов на концентратор
     * */
    public static void sendLogs() {
        LogService.i("Execute sendLogs by SDK");
        LogService.i("Execute method ConciergeService.sendLogs");
        if (initialize) {
            ReentrantLock lock = LogService.lock;
            if (LogService.init) {
                lock.lock();
                try {
                    HashMap<String, String> strings = new HashMap<>();
                    Map<String, ?> params = LogService.cacheLOG.getAll();
                    for (Map.Entry<String, ?> entry : params.entrySet()) {
                        strings.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : null);
                    }
                    NetLogService.post(strings);
                } catch (Exception e) {
                    Log.e("PPMA_SDK", e.getMessage());
                } finally {
                    lock.unlock();
                }
            } else Log.e("PPMA_SDK", "Not correct init");
        } else {
            Method method = ConciergeService$18.class.getEnclosingMethod();
            LogService.w("ConciergeService not initialize, method: " + ConciergeService$18.class + "." + method + " not execute");
            throw new RuntimeException("ConciergeService not initialize, method: " + ConciergeService$18.class + "." + method + " not execute");
        }
    }
}
