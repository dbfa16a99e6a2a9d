/*
 * Runs concierge-mode calls to a remote server as static methods over one ConciergeNetService.
 * init must run first, after context is set. It stores the callback, writes the concierge auth
 * value and, if missing, an instance id to CacheService, registers the connectivity receiver,
 * creates the queue service, sets initialize and clears the log store. Each synchronized request
 * method installs a fresh latch with newLatch, lets the net service fill an answer list in the
 * background and blocks in awaitAnswer. It then returns the first answer or an object with code
 * -1. Diary entries are checked here and handed to the queue instead of being sent.
 */
package ru.DaldeTec.SDK;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import ru.DaldeTec.SDK.model.DataHandler;
import ru.DaldeTec.SDK.model.DiariesBundle;
import ru.DaldeTec.SDK.model.MoInfoObj;
import ru.DaldeTec.SDK.model.ObsArrayData;
import ru.DaldeTec.SDK.model.ObsResultData;
import ru.DaldeTec.SDK.model.PMObj;
import ru.DaldeTec.SDK.model.PmBundle;
import ru.DaldeTec.SDK.model.SelfObs;

/**
 * Класс для взаимодействия со внешними системами в ручном режиме.
 * */
public abstract class ConciergeService implements ConciergeCallBack {

    /**
     * Must be set before init, which registers the connectivity receiver on it. CacheService's
     * static initializer also reads it when DeviceService.context is null.
     */
    public static Context context;

    public static ConciergeNetService conciergeNetService;
    public static QueueService queueService;
    /**
     * Set only at the end of init. Until then sendDiary and sendLogs throw, refreshToken and
     * reSendCache only log, and the request methods return code -1.
     */
    public static boolean initialize = false;
    public static ConciergeCallBack localCallback;

    public static synchronized void init(ConciergeCallBack callBack, StringBuilder params) {
        localCallback = callBack;
        LogService logService = new LogService();
        // Base64.DEFAULT ends the output with a line break, so stripping "\n" leaves a single-line
        // value to store in cacheData.
        String token = Base64.encodeToString("CONCIERGE_LOGIN:CONCIERGE_PASSWORD".getBytes(), Base64.DEFAULT).replace("\n", "");
        if (CacheService.init) {
            SharedPreferences.Editor edit = CacheService.cacheData.edit();
            edit.putString("AUTH_USER_CONCIERGE", token);
            edit.apply();
        }
        conciergeNetService = new ConciergeNetService(localCallback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(ConciergeNetService.netWorkUtils, intentFilter);
        // Generates the instance id only when none is stored, so it stays the same across
        // launches. Without open stores nothing is saved, and the next init tries again.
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
        // Clears the whole log store on each init, so logs from earlier runs are lost unless
        // sendLogs ran before.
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
        // Returns the latch that the refresh will release, so callers can await it. On failure or
        // before init it returns a latch with count 0, whose await returns at once.
        LogService.i("Execute method ConciergeService.refreshToken");
        if (initialize) {
            try {
                URL url = new URL("https://concierge-host.example/concierge/login/access");
                // A fresh latch, released when the refresh answers; requests that met a 401 wait on it.
                conciergeNetService.setCount();
                // Read right after setCount and before the request goes out, so the returned latch
                // is the one this refresh releases.
                CountDownLatch latch = ConciergeNetService.latch;
                conciergeNetService.refreshToken(url);
                return latch;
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
        // Only checks and queues the entry; queueService sends it later, and no success callback
        // is issued here. Codes 4, 5, 6 and 9 are accepted, and only 4 and 5 need keys. Example:
        // code 4 with {"Fats":"10"} is queued, while code 4 with only {"Salt":"1"} and code 7 both
        // go to onErrorDiary.
        LogService.i("Execute method ConciergeService.sendDiary");
        if (initialize) {
            try {
                int code = SelfObs.code;
                Map<String, String> value = SelfObs.value;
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
                // Any exception, such as a null value map for code 4 or 5, is logged and reported
                // through onErrorDiary with its message.
                LogService.e(e.getMessage());
                localCallback.onErrorDiary(SelfObs, e.getMessage());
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
        sendLogs(false);
    }

    /**
     * @param bySdk - true when the SDK itself uploads the logs after a failed request
     * */
    public static void sendLogs(boolean bySdk) {
        // Holds LogService.lock while it copies every log entry into a string map and posts it, so
        // the copy and the post run as one step under the lock. Null values stay null in the map.
        if (bySdk) LogService.i("Execute sendLogs by SDK");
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

    /**
     * Повторная отправка кэша при появлении сети: сбрасывает задержку очереди и отправляет сразу.
     * */
    public static void reSendCache() {
        LogService.i("Execute method ConciergeService.reSendCache");
        if (initialize) {
            // run() is called directly, so the reset and the resend happen on the calling thread
            // before this method returns.
            new SchedulerResetTask().run();
        } else {
            LogService.w("ConciergeService not initialize, method: reSendCache not execute");
        }
    }

    /**
     * Начало сессии: сервер отправляет SMS с кодом на номер телефона.
     *
     * @param phone - номер телефона вида +7XXXXXXXXXX
     * @return DataHandler: 0 - успешно, 4 - конфликт (409), 1 - нет сети, -1 - ошибка
     * */
    public static synchronized DataHandler startSession(String phone) {
        // Waits up to the awaitAnswer limit; if no answer arrives in that time, the result has
        // code -1.
        LogService.i("Execute method ConciergeService.startSession");
        if (!initialize) return notInitialized(ConciergeService$3.class);
        ArrayList<DataHandler> answer = new ArrayList<>();
        try {
            CountDownLatch latch = newLatch();
            conciergeNetService.resetSession(new URL(CONCIERGE + "/concierge/login/session"), phone, answer);
            awaitAnswer(latch, answer);
        } catch (Exception e) {
            LogService.e(e.getMessage());
        }
        return answer.isEmpty() ? new DataHandler(-1) : answer.get(0);
    }

    /**
     * Подтверждение телефона кодом из SMS; при успехе токены сохраняются в CacheService.
     *
     * @param code - код из SMS
     * @return DataHandler: 0 - успешно, 2 - неверный код (400), 1 - нет сети, -1 - ошибка
     * */
    public static synchronized DataHandler confirmPhone(String code) {
        LogService.i("Execute method ConciergeService.confirmPhone");
        if (!initialize) return notInitialized(ConciergeService$5.class);
        ArrayList<DataHandler> answer = new ArrayList<>();
        try {
            CountDownLatch latch = newLatch();
            // The code is URL-encoded as UTF-8, so "12 34" is sent as "12+34".
            conciergeNetService.confirmRequest(new URL(CONCIERGE + "/concierge/login/confirm?code=" + java.net.URLEncoder.encode(code, "UTF-8")), answer);
            awaitAnswer(latch, answer);
        } catch (Exception e) {
            LogService.e(e.getMessage());
        }
        return answer.isEmpty() ? new DataHandler(-1) : answer.get(0);
    }

    /**
     * Завершение сессии; при успехе токены удаляются из CacheService.
     * */
    public static synchronized DataHandler logout() {
        LogService.i("Execute method ConciergeService.logout");
        if (!initialize) return notInitialized(ConciergeService$8.class);
        ArrayList<DataHandler> answer = new ArrayList<>();
        try {
            CountDownLatch latch = newLatch();
            conciergeNetService.logout(new URL(CONCIERGE + "/concierge/login/logout"), answer);
            awaitAnswer(latch, answer);
        } catch (Exception e) {
            LogService.e(e.getMessage());
        }
        return answer.isEmpty() ? new DataHandler(-1) : answer.get(0);
    }

    /**
     * Список программ мониторинга пользователя.
     *
     * @return PmBundle со списком PMObj, или PmBundle с кодом ошибки (1 - нет сети, -1 - ошибка)
     * */
    public static synchronized PmBundle getPmList() {
        // The net service either fills pmList or puts a finished PmBundle into bundleList.
        // awaitAnswer stops as soon as either list holds something.
        LogService.i("Execute method ConciergeService.getPmList");
        if (!initialize) return new PmBundle(notInitialized(ConciergeService$9.class).responseCode);
        ArrayList<PMObj> pmList = new ArrayList<>();
        ArrayList<PmBundle> bundleList = new ArrayList<>();
        try {
            CountDownLatch latch = newLatch();
            conciergeNetService.getPmList(new URL(CONCIERGE + "/concierge/api/pm"), pmList, bundleList);
            awaitAnswer(latch, pmList, bundleList);
            // A count still above 0 means the request's own latch timed out, so the result is -1
            // even if data arrives later.
            if (latch.getCount() > 0) return new PmBundle(-1);
        } catch (Exception e) {
            LogService.e(e.getMessage());
            return new PmBundle(-1);
        }
        // A bundle from the net service is returned as it is. Otherwise pmList is wrapped, so an
        // empty list after a released latch gives a bundle with no programs.
        return bundleList.isEmpty() ? new PmBundle(pmList) : bundleList.get(0);
    }

    /**
     * Сведения о медицинской организации.
     *
     * @param moId - идентификатор организации (PMObj.moId)
     * */
    public static synchronized MoInfoObj getMoInfo(UUID moId) {
        LogService.i("Execute method ConciergeService.getMoInfo");
        // moId is appended through toString, so a null id produces the path ".../mo/null".
        if (!initialize) return new MoInfoObj(notInitialized(ConciergeService$10.class).responseCode);
        ArrayList<MoInfoObj> answer = new ArrayList<>();
        try {
            CountDownLatch latch = newLatch();
            conciergeNetService.getMoInfo(new URL(CONCIERGE + "/concierge/api/mo/" + moId), answer);
            awaitAnswer(latch, answer);
        } catch (Exception e) {
            LogService.e(e.getMessage());
        }
        return answer.isEmpty() ? new MoInfoObj(-1) : answer.get(0);
    }

    /**
     * Страница измерений по программе мониторинга.
     *
     * @return ObsArrayData: код 0 и dataAnswer со списком ObsResultData, 1 - нет сети, -1 - ошибка
     * */
    public static synchronized ObsArrayData getObs(UUID serviceRequestId, int page, int pageSize) {
        LogService.i("Execute method ConciergeService.getObs");
        if (!initialize) return new ObsArrayData(notInitialized(ConciergeService$14.class).responseCode);
        ArrayList<ObsResultData> ans = new ArrayList<>();
        HashMap<String, Integer> status = new HashMap<>();
        try {
            CountDownLatch latch = newLatch();
            // Example: page 0 and pageSize 20 give
            // "...observation?serviceRequestId=<id>&page=0&pageSize=20".
            conciergeNetService.getObs(new URL(CONCIERGE + "/concierge/api/pm/observation?serviceRequestId="
                    + serviceRequestId + "&page=" + page + "&pageSize=" + pageSize), ans, status);
            awaitAnswer(latch, ans);
        } catch (Exception e) {
            LogService.e(e.getMessage());
        }
        // The code comes from the "status" entry that the net service fills, and is -1 when that
        // entry is absent. dataAnswer is set to ans in every case, and is empty when nothing
        // arrived.
        Integer code = status.get("status");
        ObsArrayData result = new ObsArrayData(code == null ? -1 : code);
        result.dataAnswer = ans;
        return result;
    }

    /**
     * Записи дневника по программе мониторинга.
     * */
    public static synchronized DiariesBundle getDiaries(UUID serviceRequestId) {
        LogService.i("Execute method ConciergeService.getDiaries");
        if (!initialize) return new DiariesBundle(notInitialized(ConciergeService$16.class).responseCode);
        ArrayList<SelfObs> diaries = new ArrayList<>();
        ArrayList<DiariesBundle> bundleList = new ArrayList<>();
        try {
            CountDownLatch latch = newLatch();
            conciergeNetService.getDiaries(new URL(CONCIERGE + "/concierge/api/pm/diary?serviceRequestId=" + serviceRequestId), diaries, bundleList);
            awaitAnswer(latch, diaries, bundleList);
            if (latch.getCount() > 0) return new DiariesBundle(-1);
        } catch (Exception e) {
            LogService.e(e.getMessage());
            return new DiariesBundle(-1);
        }
        // Same rule as getPmList, with 0 as the code for the collected diaries.
        return bundleList.isEmpty() ? new DiariesBundle(diaries, 0) : bundleList.get(0);
    }

    static final String CONCIERGE = "https://concierge-host.example";
    /**
     * Seconds per wait, not per call. A request that meets a token refresh can block for 30 s,
     * then 0.2 s of polling, 30 s for the refresh and 30 s more of polling, about 90 s in all.
     */
    static final long TIMEOUT = 30;

    /**
     * Logs the marker class with its enclosing method and returns code -1, which the callers copy
     * into their own result types.
     */
    private static DataHandler notInitialized(Class<?> marker) {
        LogService.w("ConciergeService not initialize, method: " + marker + "." + marker.getEnclosingMethod() + " not execute");
        return new DataHandler(-1);
    }

    /**
     * setCount installs a new static latch. The request methods are static synchronized, so no
     * other of them replaces the latch between setCount and this read.
     */
    private static CountDownLatch newLatch() {
        conciergeNetService.setCount();
        return ConciergeNetService.latch;
    }

    /**
     * Waits for the request's latch. On a 401 that latch is released at once, the token is
     * refreshed (which installs a new latch) and the request is sent again: then wait for the
     * refresh and for the repeated request to fill one of the answer lists.
     */
    private static void awaitAnswer(CountDownLatch latch, List<?>... answers) throws InterruptedException {
        // Normal case: the answer arrives, the latch is released, the lists are non-empty and the
        // method returns without a second wait. Timeout with no refresh: after 30 s and up to 200
        // ms of polling it returns with empty lists, which the callers turn into -1.
        latch.await(TIMEOUT, TimeUnit.SECONDS);
        // An empty answer may be a 401 whose refresh has not started yet.
        for (int i = 0; i < 10 && ConciergeNetService.latch == latch && isEmpty(answers); i++) Thread.sleep(20);
        // Comparing with the static field treats any latch installed after this request's latch as
        // a refresh in progress.
        if (ConciergeNetService.latch != latch) {
            ConciergeNetService.latch.await(TIMEOUT, TimeUnit.SECONDS);
            long end = System.currentTimeMillis() + TIMEOUT * 1000;
            while (isEmpty(answers) && System.currentTimeMillis() < end) Thread.sleep(20);
        }
    }

    private static boolean isEmpty(List<?>... answers) {
        // True only when every list is empty, and also true when no lists are passed.
        for (List<?> answer : answers) if (!answer.isEmpty()) return false;
        return true;
    }
}
