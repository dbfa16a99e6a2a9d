/*
 * Calls the Concierge platform's HTTP endpoints for the SDK. Each method builds an OkHttp request
 * with auth headers read from CacheService, enqueues it, and handles the reply later on OkHttp's
 * callback thread. No result is returned directly: most readers append a status-bearing object to
 * a list or map the caller passed in, where 0 means success and 1 means a transport failure, then
 * count down the shared static latch. A caller that wants to block must call setCount before the
 * request and await latch after it. Diary upload in post instead works with CacheService and
 * QueueService, retrying or dropping each diary by response code.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import ru.DaldeTec.SDK.model.DataHandler;
import ru.DaldeTec.SDK.model.DeviceInfoObj;
import ru.DaldeTec.SDK.model.DiariesBundle;
import ru.DaldeTec.SDK.model.FhirObj;
import ru.DaldeTec.SDK.model.JsonBuilder;
import ru.DaldeTec.SDK.model.MoInfoObj;
import ru.DaldeTec.SDK.model.ObsMeasurmentsObj;
import ru.DaldeTec.SDK.model.ObsResultData;
import ru.DaldeTec.SDK.model.ObsValueObj;
import ru.DaldeTec.SDK.model.PMObj;
import ru.DaldeTec.SDK.model.PmBundle;
import ru.DaldeTec.SDK.model.SelfObs;

public class ConciergeNetService {
    /**
     * Text of the latest diary upload outcome: the response body plus status code for any HTTP
     * reply, or the exception message after a transport failure. Only post's callbacks write it.
     */
    private static String mess = "";
    /**
     * Jackson parser used by the instance methods' callbacks to read response bodies; post is
     * static and never touches it.
     */
    ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Static, so every instance shares one callback and the most recently constructed service
     * decides where post reports diary results. It must be set before a post reply arrives,
     * because the response handler calls it directly.
     */
    private static ConciergeCallBack callBack;
    /**
     * Replaced on every constructor call; being static, the latest instance's object is the one
     * all instances see.
     */
    static NetWorkUtils netWorkUtils;
    /**
     * One gate shared by every request method that reports back: a callback counts it down once
     * its result is in the caller's collection, and the caller awaits it. It stays null until
     * setCount runs, so setCount must come before any call whose callbacks count it down. A
     * CountDownLatch cannot be reset, so each awaited request needs a fresh one.
     */
    public  static CountDownLatch latch;


    /**
     * Creates Http service class
     * @param callBack - callback function to get response from backend
     */
    public ConciergeNetService(ConciergeCallBack callBack) {
        // Writing static fields through this still replaces them for every existing instance.
        this.netWorkUtils = new NetWorkUtils();
        this.callBack = callBack;
    };

    /**
     * Sending data from {@link ru.DaldeTec.SDK.model.SelfObs} object to Concierge Platform
     * @param obj - object with fields from payload, that able to transform to {@link ru.DaldeTec.SDK.model.SelfObs#toJson()}
     * @param url - url path to send diary
     * @throws InterruptedException
     */
    public static void post (SelfObs obj, URL url) throws InterruptedException {

        // The base auth, bearer access token and instance id are read from CacheService when the
        // request is built. A token refreshed later only takes effect when the queue calls post
        // again and the headers are rebuilt.
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .addHeader("InstanceID", "Id " + CacheService.getIdInstance())
                .url(url);
        // The JSON text is taken once here, so later changes to obj do not alter what this request
        // sends.
        String json = obj.toJson();

        // Only exceptions thrown while building or enqueuing the call reach the catch below. The
        // callbacks run later on OkHttp's dispatcher thread, and anything they throw never comes
        // back here.
        try {
            // A new client is built for each call, so no connection pool or settings carry over
            // between requests in this class.
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            // The diary is sent as a PUT whose body is the JSON above, labelled as UTF-8 JSON.
            Call call = okHttpClient.newCall(builder.put(RequestBody.create(MEDIA_TYPE_JSON, json)).build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure keeps the diary in the cache and hands the retry
                    // decision to the queue.
                    ConciergeNetService.mess = e.getMessage();
                    QueueService.reTry();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // isSuccessful covers every code from 200 to 299.
                    if (response.isSuccessful()) {
                        // body().string() reads the whole body and closes it, which also releases
                        // the connection.
                        ConciergeNetService.mess =  response.body().string() + " " + response.code();
                        // The app hears of success before the diary is removed from the cache.
                        callBack.onSuccessDiary(obj);
                        CacheService.removeDiary(obj);
                        // Once the cache holds no diaries, the queue's initial delay goes back to
                        // 1.
                        if (CacheService.getCountDiary() == 0) QueueService.longInitialDelay = 1;
                    } else {
                        String errorText = response.body().string() + " " + response.code();
                        ConciergeNetService.mess = errorText;
                        // An expired access token starts a token refresh and a queue retry. The
                        // diary stays cached, and the resend builds fresh headers from whatever
                        // token the cache then holds.
                        if (response.code() == 401) {
                            ConciergeService.refreshToken();
                            QueueService.reTry();
                        } else {
                            // Client errors 400 and 403 drop the diary for good and report it
                            // through onErrorDiary with this response's text. Any other code,
                            // such as a 5xx, keeps the diary and asks the queue to retry.
                            if (response.code() == 400 ||
                                    response.code() == 401 ||
                                    response.code() == 403) {
                                // The diary is removed before onErrorDiary runs, so the app's
                                // handler receives a diary that is no longer queued.
                                CacheService.removeDiary(obj);
                                callBack.onErrorDiary(obj, errorText);
                            } else {
                                QueueService.reTry();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // The empty anonymous class exists only so getEnclosingMethod can name the running
            // method, post, in the log line. The class name printed is that anonymous class's
            // binary name, not ConciergeNetService.
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage()+ localClass.getName() + "." + method.getName() + " not execute");
        }
    };

    /**
     * Fetches one page of observations and adds one ObsResultData per element of the observations
     * array to ans. It then writes total, page, pageSize and status into status and counts the
     * latch down. status is 0 after a parsed reply, 1 after a transport failure, and -1 after a
     * non-2xx reply or an enqueue-time exception; on every path but success, all three paging keys
     * are 0.
     */
    public void getObs(URL url, ArrayList<ObsResultData> ans, HashMap<String, Integer> status) {

        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .addHeader("instanceId", "Id " + CacheService.getIdInstance())
                .url(url);
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Call call = okHttpClient.newCall(builder.get().build());

            // Both callbacks fill status before counting down, so a caller released by the latch
            // can read all four keys.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    LogService.i(error.getMessage());
                    // Paging keys are set to 0 so a caller never finds them missing after a
                    // failure.
                    status.put("total", 0);
                    status.put("page", 0);
                    status.put("pageSize", 0);
                    status.put("status", 1);
                    latch.countDown();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        // A body that is not valid JSON makes readTree throw here, which ends this
                        // callback before status is filled or the latch is counted down.
                        JsonNode rootNode = objectMapper.readTree(json);
                        JsonNode obsArray = rootNode.get("observations");
                        // Only an array under observations is walked. Any other JSON node kind
                        // adds nothing to ans, but paging and status are still written below.
                        if (obsArray.isArray()) {
                            for (JsonNode obj : obsArray) {
                                // serviceRequestId must be UUID text; UUID.fromString throws on
                                // anything else.
                                UUID serviceRequestId = UUID.fromString(obj.get("serviceRequestId").asText());
                                // timeStart is null when the key is absent, JSON null or an empty
                                // string. Any other text goes to ZonedDateTime.parse, which needs
                                // an ISO date-time with an offset or zone and throws otherwise.
                                ZonedDateTime timeStart = obj.hasNonNull("timeStart") ?
                                          !obj.get("timeStart").asText().equals("") ?
                                                  ZonedDateTime.parse(obj.get("timeStart").asText()) :
                                                  null :
                                          null;
                                // The same null-or-parse rule as timeStart applies.
                                ZonedDateTime timeFinish = obj.hasNonNull("timeFinish") ?
                                        !obj.get("timeFinish").asText().equals("") ?
                                                ZonedDateTime.parse(obj.get("timeFinish").asText()) :
                                                null :
                                        null;
                                // asInt also converts numeric text such as "3" and falls back to 0
                                // for values it cannot read as a number.
                                int code = obj.get("code").asInt();
                                int countObs = obj.get("countObs").asInt();
                                // Each measurement becomes one ObsMeasurmentsObj with its two ids,
                                // its value readings and its diaries. Both inner lists stay empty
                                // when their key is absent, null or not an array.
                                ArrayList<ObsMeasurmentsObj> measurmentsArray = new ArrayList<>();
                                JsonNode measurements = obj.get("measurements");
                                if (measurements.isArray()) {
                                    for (JsonNode measurment : measurements) {
                                        UUID measurmentId = UUID.fromString(measurment.get("id").asText());
                                        UUID deviceId = UUID.fromString(measurment.get("deviceId").asText());
                                        ArrayList<SelfObs> diary = new ArrayList<>();
                                        ArrayList<ObsValueObj> value = new ArrayList<>();
                                        if (measurment.hasNonNull("value")) {
                                            JsonNode valueArray = measurment.get("value");
                                            if (valueArray.isArray()) {
                                                for (JsonNode obsVal : valueArray) {
                                                    // val, type and unit are all kept as text; asText on
                                                    // a numeric node gives its decimal form, so 36.6
                                                    // becomes "36.6".
                                                    String val = obsVal.get("val").asText();
                                                    String dataType = obsVal.get("type").asText();
                                                    String unit = obsVal.get("unit").asText();
                                                    value.add(new ObsValueObj(val, dataType, unit));
                                                }
                                            }
                                        }
                                        if (measurment.hasNonNull("diaries")) {
                                            JsonNode diariesArray = measurment.get("diaries");
                                            if (diariesArray.isArray()) {
                                                for (JsonNode dia : diariesArray) {
                                                    // Each diary element goes to SelfObs as raw JSON
                                                    // text, so diary field parsing is left to SelfObs.
                                                    SelfObs tmp = new SelfObs(dia.toString());
                                                    diary.add(tmp);
                                                }
                                            }
                                        }
                                        measurmentsArray.add(new ObsMeasurmentsObj(
                                                measurmentId,
                                                deviceId,
                                                diary,
                                                value));
                                    }
                                }
                                ObsResultData tmp = new ObsResultData(serviceRequestId, timeStart, timeFinish, code, countObs, measurmentsArray);
                                // One entry is added per observation, in reply order; ans is
                                // appended to, not cleared, so a reused list keeps earlier pages.
                                ans.add(tmp);
                            }
                        }
                        // Paging fields fall back to 0 when missing or null. For example
                        // {"total":42,"page":2} with no pageSize gives total 42, page 2, pageSize
                        // 0, and status 0 below.
                        if (rootNode.hasNonNull("total")) status.put("total", rootNode.get("total").asInt()); else status.put("total", 0);
                        if (rootNode.hasNonNull("page")) status.put("page", rootNode.get("page").asInt()); else status.put("page", 0);
                        if (rootNode.hasNonNull("pageSize")) status.put("pageSize", rootNode.get("pageSize").asInt()); else status.put("pageSize", 0);
                        status.put("status", 0);
                        // The count-down comes after every key is written, so the waiting caller
                        // sees complete results.
                        latch.countDown();
                    } else {
                        // Any non-2xx code is logged with its body, and sendLogs(true) is asked to
                        // ship the SDK logs.
                        LogService.i(response.code() + " " + response.body().string());
                        ConciergeService.sendLogs(true);
                        status.put("total", 0);
                        status.put("page", 0);
                        status.put("pageSize", 0);
                        status.put("status", -1);
                        latch.countDown();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or enqueuing reports -1 with zeroed paging and still
            // releases the latch, so a waiting caller is not held.
            status.put("total", 0);
            status.put("page", 0);
            status.put("pageSize", 0);
            status.put("status", -1);
            // Same method-name lookup as in post, naming getObs in the log line.
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            latch.countDown();
        }
    }

    /**
     * Registers an FCM push token by sending {"fcmToken": ...} as a PUT. It carries no bearer
     * token, touches no latch and reports nothing to the caller; both outcomes are only logged.
     */
    public void setNewToken(String fcmToken, URL url) {
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("InstanceID", "Id " + CacheService.getIdInstance())
                .url(url);
        try {

            JSONObject body = new JSONObject();
            // String.valueOf(body) below turns this object into JSON text, e.g. {"fcmToken":"abc"}
            // for the token abc.
            body.put("fcmToken", fcmToken);

            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Call call = okHttpClient.newCall(builder.put(RequestBody.create(JSON, String.valueOf(body))).build());
            LogService.i("Try to send on Platform");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure is only logged; nothing retries the registration.
                    LogService.i(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        LogService.i(response.body().string());
                    } else {
                        // For a non-2xx reply, Response.toString is logged; it holds the protocol,
                        // code, message and URL, not the body.
                        LogService.i(response.toString());
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
        }
    }

    /**
     * Posts a sign-up payload built by JsonBuilder and records the outcome in answer, keyed by
     * HTTP status with the body text as value. For example, a 201 reply with body B gives {201=B}.
     * A transport failure or an enqueue-time exception stores its message under key 0, and each of
     * these three paths counts the latch down once.
     */
    public void registration(String name, String surname, String phone, String email, String password, URL url, HashMap<Integer, String> answer) {
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("instanceId", "Id " + CacheService.getIdInstance())
                .url(url);
        try {
            JsonBuilder jb = new JsonBuilder();
            // JsonBuilder builds the whole request body from the five fields; this method does not
            // touch it afterwards.
            String body = jb.buildRegistrationJSON(name, surname, phone, email, password);
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // Sent as a POST without a bearer token, since no session exists before registration.
            Call call = okHttpClient.newCall(builder.post(RequestBody.create(JSON, body)).build());
            LogService.i("Try to send on Platform");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    answer.put(0, error.getMessage());
                    LogService.i(error.getMessage());
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx replies are logged but still stored under their own code, so the
                    // caller tells outcomes apart by the key alone.
                    if (!response.isSuccessful()) {
                        LogService.i(response.toString());
                    }
                    answer.put(response.code(), response.body().string());
                    latch.countDown();
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            // Key 0 cannot clash with a real HTTP status, so it marks errors that never got a
            // reply.
            answer.put(0, e.getMessage());
            latch.countDown();
        }
    }

    /**
     * Sends a confirmation GET and, on success, stores the returned access token, refresh token
     * and refresh deadline in CacheService. The one DataHandler added to answer encodes the
     * outcome: 0 for stored tokens, 1 for a transport failure, 2 for HTTP 400, and -1 for any
     * other error code or an enqueue-time exception.
     */
    public void confirmRequest(URL url, ArrayList<DataHandler> answer) {

        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("instanceId", "Id " + CacheService.getIdInstance())
                .url(url);

        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Call call = okHttpClient.newCall(builder.get().build());
            LogService.i("Try to send on Platform");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    LogService.i(error.getMessage());
                    // Status 1 marks a network-level failure, as opposed to an error reply from
                    // the server.
                    answer.add(new DataHandler(1));
                    latch.countDown();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        JsonNode rootNode = objectMapper.readTree(json);
                        // The reply must carry access_token, refresh_expires_in and refresh_token;
                        // all three are read before anything is stored.
                        String access_token = rootNode.get("access_token").asText();
                        String refresh_expires_in = rootNode.get("refresh_expires_in").asText();
                        String refresh_token = rootNode.get("refresh_token").asText();
                        // refresh_expires_in is in seconds and becomes an absolute deadline in
                        // epoch milliseconds. With a value of 1800 and a clock at 1,000,000 ms,
                        // the stored value is 1,000,000 + 1,800,000 = 2,800,000. Long.parseLong
                        // throws if the text is not a whole number, such as a fractional value.
                        String refresh_expire_at = String.valueOf((new Date().getTime()) + Long.parseLong(refresh_expires_in)*1000);
                        // The tokens are written before answer gets 0, so a caller released by the
                        // latch already finds them in the cache.
                        CacheService.setAccessToken(access_token);
                        CacheService.setRefreshToken(refresh_token);
                        CacheService.setRefreshExpireIn(refresh_expire_at);
                        answer.add(new DataHandler(0));
                        latch.countDown();
                    } else {
                        LogService.i(response.toString());
                        // A 400 is reported as 2 and does not trigger log shipping, unlike the
                        // other error codes.
                        if (response.code() == 400) {
                            answer.add(new DataHandler(2));
                            latch.countDown();
                        } else {
                            LogService.i(response.code() + " " + response.body().string());
                            // Every code other than 400 is logged with its body and makes
                            // sendLogs(true) ship the logs before -1 is reported.
                            ConciergeService.sendLogs(true);
                            answer.add(new DataHandler(-1));
                            latch.countDown();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            // An exception while building or enqueuing reports -1 and still releases the latch.
            answer.add(new DataHandler(-1));
            latch.countDown();
        }
    }

    /**
     * Logs out with a GET carrying the bearer and refresh tokens, and clears CacheService's tokens
     * once the server accepts it. answer gets 0 on success and 1 on a transport failure. A 401
     * starts a token refresh and one repeat of the request, whose result (0, 1 or -1) is added to
     * answer. Any other error code adds nothing to answer.
     */
    public void logout(URL url, ArrayList<DataHandler> answer) {

        // The refresh token travels as its own header next to the bearer token.
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("instanceId", "Id " + CacheService.getIdInstance())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .addHeader("refreshToken", CacheService.getRefreshToken())
                .url(url);

        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(builder.get().build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    LogService.i(error.getMessage());
                    answer.add(new DataHandler(1));
                    latch.countDown();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is read only to consume and close it; its content is not used.
                        response.body().string();
                        answer.add(new DataHandler(0));
                        // Tokens are cleared only after the server confirms the logout, so a
                        // failed logout leaves the session usable.
                        CacheService.clearTokens();
                        latch.countDown();
                    } else {
                        latch.countDown();
                        if (response.code() == 401) {
                            // The token refresh is started before the repeat request reads the
                            // access token from CacheService.
                            ConciergeService.refreshToken();
                            try {
                                // await returns as soon as the shared latch is at zero; the repeat
                                // then uses whatever access token CacheService holds at that
                                // moment.
                                latch.await();
                                // The repeat carries only the bearer token and SDK-VERSION header,
                                // without baseAuth, instanceId or refreshToken, and a second 401
                                // is not retried again.
                                Request.Builder builder2 = new Request.Builder()
                                        .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                                        .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                                        .url(url);
                                OkHttpClient okHttpClient2 = new OkHttpClient();
                                okHttpClient2.newCall(builder2.get().build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException error) {
                                        answer.add(new DataHandler(1));
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            response.body().string();
                                            answer.add(new DataHandler(0));
                                            // A successful repeat clears the tokens just as the
                                            // first attempt would have.
                                            CacheService.clearTokens();
                                            latch.countDown();
                                        } else {
                                            // The status code and body are joined with no
                                            // separator in this log line.
                                            LogService.i(response.code() + response.body().string());
                                            answer.add(new DataHandler(-1));
                                            latch.countDown();
                                        }
                                    }
                                });
                            } catch (InterruptedException error) {
                                // If the wait is interrupted, no repeat is sent, the logs are
                                // shipped and answer gets -1.
                                LogService.i(error.getMessage());
                                ConciergeService.sendLogs(true);
                                answer.add(new DataHandler(-1));
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            // An exception while building or enqueuing the call reports -1 to the caller.
            answer.add(new DataHandler(-1));
        }
    }

    /**
     * Exchanges the cached refresh token for a new token set with a GET, then stores the access
     * token, refresh token and refresh deadline in CacheService. Nothing is returned, so callers
     * check the cache after the latch. The failure, success, non-2xx and enqueue-exception paths
     * each count the latch down once, and a non-2xx reply leaves the cache as it was.
     */
    public void refreshToken(URL url) {

        // Only baseAuth and the refresh token are sent; no bearer token is needed to obtain a new
        // one.
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("refreshToken", CacheService.getRefreshToken())
                .url(url);

        try {
            // Logs the built request's string form under the PPMA_SDK tag. Building a request
            // sends nothing; only newCall with enqueue does.
            Log.i("PPMA_SDK", builder.get().build().toString() + "builder");
            JsonBuilder jb = new JsonBuilder();
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String body = "";
            RequestBody.create(JSON, body);
            Call call = okHttpClient.newCall(builder.get().build());
            LogService.i("Try to send on Platform");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a transport failure the old tokens stay in the cache.
                    LogService.i(e.getMessage());
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Response.toString (protocol, code, message, URL) is logged for every reply
                    // before it is checked.
                    LogService.i(response.toString());
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        JsonNode rootNode = objectMapper.readTree(json);
                        String access_token = rootNode.get("access_token").asText();
                        String refresh_expires_in = rootNode.get("refresh_expires_in").asText();
                        String refresh_token= rootNode.get("refresh_token").asText();
                        // Same seconds-to-deadline conversion as confirmRequest: the current time
                        // in ms plus refresh_expires_in × 1000.
                        String refresh_expire_at = String.valueOf((new Date().getTime()) + Long.parseLong(refresh_expires_in)*1000);
                        CacheService.setAccessToken(access_token);
                        CacheService.setRefreshToken(refresh_token);
                        CacheService.setRefreshExpireIn(refresh_expire_at);
                        // The count-down comes after all three cache writes, so a released caller
                        // reads a consistent token set.
                        latch.countDown();
                    } else {
                        // A rejected refresh only releases the latch; the cache keeps its previous
                        // values.
                        latch.countDown();
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            latch.countDown();
        }
    }

    /**
     * Asks the platform to reset the session for the phone number sent as a header. answer gets 0
     * for HTTP 200, 4 for 409, 1 for a transport failure, and -1 for any other code or an
     * enqueue-time exception. Each branch of the code check ends with the single count-down after
     * the if chain.
     */
    public void resetSession(URL url, String phone, ArrayList<DataHandler> answer) {

        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("phone", phone)
                .addHeader("InstanceID", "Id " + CacheService.getIdInstance())
                .url(url);
        LogService.i(phone);
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(builder.get().build());
            LogService.i("Try to send on Platform");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    LogService.i(error.getMessage());
                    answer.add(new DataHandler(1));
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before branching, so it is consumed and closed for every
                    // code and is available for the error log line.
                    String responseBody = response.body().string();
                    Log.i("PPMA_SDK", response.code() + " code");
                    // Success means exactly 200, not any 2xx: a 204, for example, falls through to
                    // -1.
                    if (response.code() == 200) {
                        answer.add(new DataHandler(0));
                    } else if (response.code() == 409) {
                        // A 409 is reported as its own status, 4, without shipping logs.
                        answer.add(new DataHandler(4));
                    } else {
                        LogService.i(response.code() + " " + responseBody);
                        // Any code other than 200 or 409 is logged with its body, ships the logs
                        // and reports -1.
                        ConciergeService.sendLogs(true);
                        answer.add(new DataHandler(-1));
                    }
                    latch.countDown();
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            answer.add(new DataHandler(-1));
            latch.countDown();
        }
    }

    /**
     * Removes the user with a DELETE carrying the bearer token. It neither counts the latch down
     * nor reports back, so the outcome shows only in the log.
     */
    public void deleteUser(URL url) {
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .url(url);
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(builder.delete().build());
            LogService.i("Try to send on Platform");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogService.i(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        LogService.i(response.body().string());
                    } else {
                        // Success and error replies both log the body; the caller cannot tell them
                        // apart.
                        LogService.i(response.body().string());
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
        }
    }

    /**
     * Fetches a FHIR document and adds one FhirObj to answer: status 0 with the raw JSON text, 1
     * for a transport failure, or -1 for an HTTP error. A 401 starts a token refresh and one
     * repeat of the GET, whose outcome supplies the entry instead.
     */
    public void getFhirRepresentation(URL url, ArrayList<FhirObj> answer) {
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .url(url);
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(builder.get().build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    // The URL is appended to the error message so the log shows which resource
                    // failed.
                    LogService.i(error.getMessage() + url);
                    answer.add(new FhirObj(1));
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        // The body is stored as text; no JSON parsing happens in this method.
                        answer.add(new FhirObj(0, json));
                        latch.countDown();
                    } else {
                        // A 401 gets no entry here; the repeat below adds the result.
                        if (response.code() != 401) answer.add(new FhirObj(-1));
                        latch.countDown();
                        if (response.code() == 401) {
                            // The refresh is started before the repeat reads the access token from
                            // CacheService.
                            ConciergeService.refreshToken();
                            try {
                                // await returns once the shared latch is at zero; the repeat then
                                // uses the access token CacheService holds at that point.
                                latch.await();
                                // The repeat sends only the bearer token and SDK-VERSION header,
                                // and a failing repeat is not tried again.
                                Request.Builder builder2 = new Request.Builder()
                                        .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                                        .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                                        .url(url);
                                OkHttpClient okHttpClient2 = new OkHttpClient();
                                okHttpClient2.newCall(builder2.get().build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException error) {
                                        answer.add(new FhirObj(1));
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String json = response.body().string();
                                            answer.add(new FhirObj(0, json));
                                            latch.countDown();
                                        } else {
                                            // A failing repeat is logged with its code and body
                                            // and ships the logs before reporting -1.
                                            LogService.i(response.code() + " " + response.body().string());
                                            ConciergeService.sendLogs(true);
                                            answer.add(new FhirObj(-1));
                                            latch.countDown();
                                        }
                                    }
                                });
                            } catch (InterruptedException error) {
                                // If the wait is interrupted, no repeat is sent; the original 401
                                // reply is logged and answer gets -1.
                                LogService.i(response.code() + " " + response.body().string());
                                ConciergeService.sendLogs(true);
                                answer.add(new FhirObj(-1));
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            // An exception while building or enqueuing reaches the caller as a RuntimeException
            // with the same text as the log line.
            throw new RuntimeException(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
        }
    }

    /**
     * Loads tasks into pmList, one PMObj per element of the reply, and uses bundleList only for
     * errors: PmBundle(1) after a transport failure, PmBundle(-1) after an HTTP error or an
     * interrupted wait. A successful load leaves bundleList empty. A 401 starts a token refresh
     * and one repeat of the GET.
     */
    public void getPmList(URL url, List<PMObj> pmList, List<PmBundle> bundleList) {
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .url(url);
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(builder.get().build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    LogService.i(error.getMessage() + url);
                    // The URL is logged with the error, and bundleList carries the failure since
                    // pmList gets nothing.
                    bundleList.add(new PmBundle(1));
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        JsonNode rootNode = objectMapper.readTree(json);
                        // forEach visits array elements, or field values if the root is an object.
                        // An empty array leaves pmList empty and adds no bundle.
                        rootNode.forEach(obj -> {
                            // taskId, deviceId, serviceRequestId and moId must be UUID text, and
                            // status, description, serial and modelName must be present; a missing
                            // key or bad UUID throws out of the loop.
                            UUID taskId = UUID.fromString(obj.get("taskId").asText());
                            UUID deviceId = UUID.fromString(obj.get("deviceId").asText());
                            UUID serviceRequestId = UUID.fromString(obj.get("serviceRequestId").asText());
                            String status = obj.get("status").asText();
                            String description = obj.get("description").asText();
                            String serialNumber = obj.get("serial").asText();
                            String modelName = obj.get("modelName").asText();
                            UUID moId = UUID.fromString(obj.get("moId").asText());
                            // patientId is optional: it is null when the key is absent or JSON
                            // null.
                            UUID patientId = obj.hasNonNull("patientId") ? UUID.fromString(obj.get("patientId").asText()) : null;
                            // start and finish follow the null-or-parse rule: absent, null or
                            // empty text gives null, other text must be an ISO zoned date-time.
                            ZonedDateTime startDate = obj.hasNonNull("start") ? !obj.get("start").asText().equals("") ? ZonedDateTime.parse(obj.get("start").asText()) : null : null;
                            ZonedDateTime finishDate = obj.hasNonNull("finish") ? !obj.get("finish").asText().equals("") ? ZonedDateTime.parse(obj.get("finish").asText()) : null : null;
                            // Argument order matters here: modelName comes before the serial
                            // number, matching PMObj's constructor.
                            pmList.add(new PMObj(
                                    taskId,
                                    deviceId,
                                    serviceRequestId,
                                    status,
                                    description,
                                    moId,
                                    patientId,
                                    startDate,
                                    finishDate,
                                    modelName,
                                    serialNumber
                            ));
                        });
                        // The latch is released only after every element has been added.
                        latch.countDown();
                    } else {
                        // The body is read once here for the log line, so no later branch of this
                        // reply reads it again.
                        LogService.i(response.body().string() + " " + response.code());
                        latch.countDown();
                        if (response.code() == 401) {
                            // The refresh is started before the repeat reads the access token from
                            // CacheService.
                            ConciergeService.refreshToken();
                            try {
                                // await returns once the shared latch is at zero; the repeat then
                                // uses whatever access token the cache holds.
                                latch.await();
                                Request.Builder builder2 = new Request.Builder()
                                        .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                                        .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                                        .url(url);
                                OkHttpClient okHttpClient2 = new OkHttpClient();
                                okHttpClient2.newCall(builder2.get().build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException error) {
                                        bundleList.add(new PmBundle(1));
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String json = response.body().string();
                                            JsonNode rootNode = objectMapper.readTree(json);
                                            // The repeat maps fields exactly as the first attempt
                                            // does.
                                            rootNode.forEach(obj -> {
                                                UUID taskId = UUID.fromString(obj.get("taskId").asText());
                                                UUID deviceId = UUID.fromString(obj.get("deviceId").asText());
                                                UUID serviceRequestId = UUID.fromString(obj.get("serviceRequestId").asText());
                                                String status = obj.get("status").asText();
                                                String description = obj.get("description").asText();
                                                String serialNumber = obj.get("serial").asText();
                                                String modelName = obj.get("modelName").asText();
                                                UUID moId = UUID.fromString(obj.get("moId").asText());
                                                UUID patientId = obj.hasNonNull("patientId") ? UUID.fromString(obj.get("patientId").asText()) : null;
                                                ZonedDateTime startDate = obj.hasNonNull("start") ? !obj.get("start").asText().equals("") ? ZonedDateTime.parse(obj.get("start").asText()) : null : null;
                                                ZonedDateTime finishDate = obj.hasNonNull("finish") ? !obj.get("finish").asText().equals("") ? ZonedDateTime.parse(obj.get("finish").asText()) : null : null;
                                                pmList.add(new PMObj(
                                                        taskId,
                                                        deviceId,
                                                        serviceRequestId,
                                                        status,
                                                        description,
                                                        moId,
                                                        patientId,
                                                        startDate,
                                                        finishDate,
                                                        modelName,
                                                        serialNumber
                                                ));
                                            });
                                            latch.countDown();
                                        } else {
                                            // A failing repeat adds nothing to either list before
                                            // releasing the latch.
                                            latch.countDown();
                                        }
                                    }
                                });
                            } catch (InterruptedException error) {
                                LogService.i(error.getMessage());
                                ConciergeService.sendLogs(true);
                                // An interrupted wait sends no repeat and reports -1 through
                                // bundleList.
                                bundleList.add(new PmBundle(-1));
                                latch.countDown();
                            }
                        } else {
                            // Every error code other than 401 ships the logs and reports -1.
                            ConciergeService.sendLogs(true);
                            bundleList.add(new PmBundle(-1));
                            latch.countDown();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            // An exception while building or enqueuing releases the latch without adding to either
            // list.
            latch.countDown();
        }
    }

    /**
     * Reads one record with id, address, title, zip, email, phone and state into obj as a
     * MoInfoObj with status 0. obj gets MoInfoObj(1) after a transport failure, and MoInfoObj(-1)
     * after a parse error, an HTTP error or an interrupted wait. A 401 starts a token refresh and
     * one repeat of the GET.
     */
    public void getMoInfo(URL url, List<MoInfoObj> obj) {
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .url(url);
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(builder.get().build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    LogService.i(error.getMessage() + url);
                    obj.add(new MoInfoObj(1));
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        // Parsing has its own try, so a malformed or incomplete reply becomes
                        // status -1 and the latch is still counted down after it.
                        try {
                            JsonNode rootNode = objectMapper.readTree(json);
                            UUID id = UUID.fromString(rootNode.get("id").asText());
                            String address = rootNode.get("address").asText();
                            String title = rootNode.get("title").asText();
                            String zip = rootNode.get("zip").asText();
                            String email = rootNode.get("email").asText();
                            String phone = rootNode.get("phone").asText();
                            // The reply's state key is stored as the region argument.
                            String region = rootNode.get("state").asText();
                            obj.add(new MoInfoObj(id, address, title, zip, email, phone, region, 0));
                        } catch (Exception e) {
                            LogService.i(e.getMessage());
                            ConciergeService.sendLogs(true);
                            obj.add(new MoInfoObj(-1));
                        }
                        latch.countDown();
                    } else {
                        latch.countDown();
                        if (response.code() == 401) {
                            // The refresh is started before the repeat reads the access token from
                            // CacheService.
                            ConciergeService.refreshToken();
                            try {
                                // await returns once the shared latch is at zero; the repeat then
                                // reads whatever token the cache holds.
                                latch.await();
                                // The repeat sends only the bearer token and SDK-VERSION header,
                                // and a failing repeat is not retried.
                                Request.Builder builder2 = new Request.Builder()
                                        .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                                        .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                                        .url(url);
                                OkHttpClient okHttpClient2 = new OkHttpClient();
                                okHttpClient2.newCall(builder2.get().build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException error) {
                                        obj.add(new MoInfoObj( 1));
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String json = response.body().string();
                                            JsonNode rootNode = objectMapper.readTree(json);
                                            UUID id = UUID.fromString(rootNode.get("id").asText());
                                            String address = rootNode.get("address").asText();
                                            String title = rootNode.get("title").asText();
                                            String zip = rootNode.get("zip").asText();
                                            String email = rootNode.get("email").asText();
                                            String phone = rootNode.get("phone").asText();
                                            String region = rootNode.get("state").asText();
                                            obj.add(new MoInfoObj(id, address, title, zip, email, phone, region, 0));
                                            latch.countDown();
                                        } else {
                                            LogService.i(response.code() + " " + response.body().string());
                                            ConciergeService.sendLogs(true);
                                            obj.add(new MoInfoObj(-1));
                                            latch.countDown();
                                        }
                                    }
                                });
                            } catch (InterruptedException error) {
                                // An interrupted wait sends no repeat, ships the logs and reports
                                // -1.
                                LogService.i(error.getMessage());
                                ConciergeService.sendLogs(true);
                                obj.add(new MoInfoObj(-1));
                                latch.countDown();
                            }
                        } else {
                            // Any error code other than 401 is logged with its body, ships the
                            // logs and reports -1.
                            LogService.i(response.code() + " " + response.body().string());
                            ConciergeService.sendLogs(true);
                            obj.add(new MoInfoObj(-1));
                            latch.countDown();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            latch.countDown();
            // The latch is counted down first, then the failure reaches the caller as a
            // RuntimeException with the log line's text.
            throw new RuntimeException(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
        }
    }

    /**
     * Reads one device record into obj as a DeviceInfoObj with status 0; regNumber and regDate are
     * kept as plain text. Failures follow the same scheme as getMoInfo: 1 for a transport failure,
     * -1 for a parse error, an HTTP error or an interrupted wait, plus one token refresh and
     * repeat after a 401.
     */
    public void getDeviceInfo(URL url, List<DeviceInfoObj> obj) {
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .url(url);
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(builder.get().build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    // Unlike the other readers, a transport failure here is not logged; only
                    // status 1 records it.
                    obj.add(new DeviceInfoObj(1));
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        try {
                            JsonNode rootNode = objectMapper.readTree(json);
                            UUID id = UUID.fromString(rootNode.get("id").asText());
                            // The serial number comes from the sn key here, whereas getPmList
                            // reads it from serial, and the model name comes from model.
                            String serialNumber = rootNode.get("sn").asText();
                            String modelName = rootNode.get("model").asText();
                            String regNumber = rootNode.get("regNumber").asText();
                            String regDate = rootNode.get("regDate").asText();

                            obj.add(new DeviceInfoObj(id, serialNumber, modelName, regNumber, regDate, 0));
                        } catch (Exception e) {
                            LogService.i(e.getMessage());
                            ConciergeService.sendLogs(true);
                            // A parse error or missing field reports -1 after shipping the logs,
                            // and the latch is released below.
                            obj.add(new DeviceInfoObj(-1));
                        }
                        latch.countDown();
                    } else {
                        latch.countDown();
                        if (response.code() == 401) {
                            // The refresh is started before the repeat reads the access token from
                            // CacheService.
                            ConciergeService.refreshToken();
                            try {
                                // await returns once the shared latch is at zero; the repeat then
                                // uses the access token held in the cache at that moment.
                                latch.await();
                                Request.Builder builder2 = new Request.Builder()
                                        .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                                        .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                                        .url(url);
                                OkHttpClient okHttpClient2 = new OkHttpClient();
                                okHttpClient2.newCall(builder2.get().build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException error) {
                                        obj.add(new DeviceInfoObj( 1));
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String json = response.body().string();
                                            JsonNode rootNode = objectMapper.readTree(json);
                                            UUID id = UUID.fromString(rootNode.get("id").asText());
                                            String serialNumber = rootNode.get("sn").asText();
                                            String modelName = rootNode.get("model").asText();
                                            String regNumber = rootNode.get("regNumber").asText();
                                            String regDate = rootNode.get("regDate").asText();

                                            obj.add(new DeviceInfoObj(id, serialNumber, modelName, regNumber, regDate, 0));
                                            latch.countDown();
                                        } else {
                                            LogService.i(response.code() + " " + response.body().string());
                                            ConciergeService.sendLogs(true);
                                            obj.add(new DeviceInfoObj(-1));
                                            latch.countDown();
                                        }
                                    }
                                });
                            } catch (InterruptedException error) {
                                LogService.i(error.getMessage());
                                ConciergeService.sendLogs(true);
                                obj.add(new DeviceInfoObj(-1));
                                latch.countDown();
                            }
                        } else {
                            // Any error code other than 401 is logged with its body, ships the
                            // logs and reports -1.
                            LogService.i(response.code() + " " + response.body().string());
                            ConciergeService.sendLogs(true);
                            obj.add(new DeviceInfoObj(-1));
                            latch.countDown();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            latch.countDown();
            // The latch is released before the failure is rethrown to the caller as a
            // RuntimeException.
            throw new RuntimeException(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
        }
    }

    /**
     * Loads diaries into pmList, one SelfObs per element of a JSON array reply, each built from
     * that element's JSON text. bundleList gets DiariesBundle(1) after a transport failure and
     * DiariesBundle(-1) after a parse error, HTTP error or interrupted wait. A reply that is not
     * an array adds nothing to either list. A 401 starts a token refresh and one repeat of the
     * GET.
     */
    public void getDiaries(URL url, List<SelfObs> pmList, List<DiariesBundle> bundleList) {
        Request.Builder builder = new Request.Builder()
                .addHeader("baseAuth", CacheService.getConciergeAuth())
                .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .url(url);
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(builder.get().build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    bundleList.add(new DiariesBundle(1));
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        try {
                            JsonNode rootNode = objectMapper.readTree(json);
                            // A root that is not an array, such as an object, is skipped rather
                            // than reported as an error.
                            if (rootNode.isArray()) {
                                for (JsonNode obj : rootNode) {
                                    pmList.add(new SelfObs(obj.toString()));
                                }
                            }
                        } catch (Exception e) {
                            LogService.i(e.getMessage());
                            ConciergeService.sendLogs(true);
                            // Diaries added before the failing element stay in pmList alongside
                            // the -1 bundle, so the caller may see partial results together with
                            // an error.
                            bundleList.add(new DiariesBundle(-1));
                        }
                        latch.countDown();
                    } else {
                        latch.countDown();
                        if (response.code() == 401) {
                            // The refresh is started before the repeat reads the access token from
                            // CacheService.
                            ConciergeService.refreshToken();
                            try {
                                // await returns once the shared latch is at zero; the repeat then
                                // uses whatever access token the cache holds.
                                latch.await();
                                Request.Builder builder2 = new Request.Builder()
                                        .addHeader("Authorization", "Bearer " + CacheService.getAccessToken())
                                        .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                                        .url(url);
                                OkHttpClient okHttpClient2 = new OkHttpClient();
                                okHttpClient2.newCall(builder2.get().build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException error) {
                                        bundleList.add(new DiariesBundle(1));
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            // Reading the body is inside the try here, so an I/O
                                            // error while reading it is also reported as -1.
                                            try {
                                                String json = response.body().string();
                                                JsonNode rootNode = objectMapper.readTree(json);
                                                if (rootNode.isArray()) {
                                                    for (JsonNode obj : rootNode) {
                                                        pmList.add(new SelfObs(obj.toString()));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                LogService.i(e.getMessage());
                                                ConciergeService.sendLogs(true);
                                                bundleList.add(new DiariesBundle(-1));
                                            }
                                            latch.countDown();
                                        } else {
                                            LogService.i(response.code() + " " + response.body().string());
                                            ConciergeService.sendLogs(true);
                                            bundleList.add(new DiariesBundle(-1));
                                            latch.countDown();
                                        }
                                    }
                                });
                            } catch (InterruptedException error) {
                                LogService.i(error.getMessage());
                                ConciergeService.sendLogs(true);
                                // An interrupted wait sends no repeat, ships the logs and reports
                                // -1.
                                bundleList.add(new DiariesBundle(-1));
                                latch.countDown();
                            }
                        } else {
                            LogService.i(response.code() + " " + response.body().string());
                            ConciergeService.sendLogs(true);
                            // Any error code other than 401 is logged with its body, ships the
                            // logs and reports -1.
                            bundleList.add(new DiariesBundle(-1));
                            latch.countDown();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Class<?> localClass = new Object() { }.getClass();
            Method method = localClass.getEnclosingMethod();
            LogService.e(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
            latch.countDown();
            throw new RuntimeException(e.getMessage() + localClass.getName() + "." + method.getName() + " not execute");
        }
    }

    /**
     * Replaces the shared latch with a fresh one of count 1. Call it before each request whose
     * completion the caller awaits, since the previous latch may already be at zero. The first
     * count-down from any callback then releases every thread waiting on it.
     */
    public void setCount() {
        latch = new CountDownLatch(1);
    }
}
