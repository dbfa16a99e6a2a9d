/*
 * Uploads data to the platform with OkHttp. post sends a JSON observation; postFile sends an audio
 * file as multipart form data tied to a JSON observation; postSinocareObservation sends one
 * serialized observation for a group of cached values. Every request carries the same three
 * headers and is enqueued asynchronously, so results arrive on OkHttp's threads and are reported
 * through the static callBack that the constructor stores. On failure the methods hand the data to
 * QueueService for requeueing and retry, or drop it from CacheService, and each method maps status
 * codes its own way.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.DaldeTec.SDK.model.SinocareObservation;
import ru.DaldeTec.SDK.model.SinocareValue;

public class NetServicePost {

    /**
     * Shared by the static methods but set only in the constructor, so an instance must exist
     * before a response arrives; a newer instance replaces the listener for calls still pending.
     */
    private static DeviceCallBack callBack;

    public NetServicePost(DeviceCallBack callBack) {
        NetServicePost.callBack = callBack;
    }

    /**
     * Sends the JSON body and returns at once. A network failure reports Failed with the exception
     * message, then requeues and retries. A 2xx response reads the body's "id" as a UUID, reports
     * Success with the JSON, and passes both to DocCallback.sendFile. A 401 reports NoDataSend and
     * removes the observation from the cache; any other code reports DataCached, requeues and
     * retries.
     */
    public static void post(String json, URL url) throws JSONException, MalformedURLException {

        // Credentials and instance id come from CacheService when the request is built;
        // SDK-VERSION is a fixed value.
        Request.Builder request = new Request.Builder()
                .addHeader("Authorization", "Basic " + CacheService.getAuth())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .addHeader("InstanceID", "Id " + CacheService.getIdInstance())
                .url(url);

        try {

            // A new OkHttpClient is created for every call.
            Call call = new OkHttpClient()
                    .newCall(request
                            .post(RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    json))
                            .build());

            LogService.i("Try to send on Platform");

            // enqueue runs the callbacks below on an OkHttp background thread, so callBack methods
            // are called off the caller's thread.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    callBack.onSendFetalOnPlatform(PlatformStatusCode.Failed, e.getMessage());

                    try {
                        QueueService.addFetalToQueue(json);
                    } catch (JSONException ex) {
                        throw new RuntimeException(ex);
                    }
                    QueueService.reTry();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it.
                        String responseBody = response.body().string();

                        try {
                            // A body with no "id" throws JSONException, which is rethrown as
                            // RuntimeException on the OkHttp thread; a value that is not a UUID
                            // makes UUID.fromString throw instead, so neither Success nor sendFile
                            // happens.
                            UUID id = UUID.fromString(new JSONObject(json).getString("id"));
                            callBack.onSendFetalOnPlatform(PlatformStatusCode.Success, json);

                            DocCallback.sendFile(id, json);

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    } else {
                        // The status code is still readable after close because Response holds it
                        // apart from the body.
                        response.close();

                        if (response.code() == 401) {
                            callBack.onSendFetalOnPlatform(PlatformStatusCode.NoDataSend, "");
                            try {
                                CacheService.removeFetalObservation(json);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            callBack.onSendFetalOnPlatform(PlatformStatusCode.DataCached, "");
                            try {
                                QueueService.addFetalToQueue(json);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            QueueService.reTry();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Reached only when building or enqueueing throws synchronously; the JSON is queued
            // for retry, just as after a network failure.
            QueueService.addFetalToQueue(json);
            QueueService.reTry();

            // The anonymous class's enclosing method, found by reflection, is post itself, so the
            // log names the anonymous class followed by ".post".
            final Object object = new Object() {
            };
            Class<?> clazz = object.getClass();
            Method method = clazz.getEnclosingMethod();
            LogService.e(e.getMessage() + clazz.getName() + "." + method.getName() + " not execute");
        }
    }

    CountDownLatch latch;

    /**
     * Replaces any earlier latch with a new one whose count is one.
     */
    public void setCount() {
        latch = new CountDownLatch(1);
    }

    /**
     * Uploads the file as one multipart part named audio, using the file's own name and an
     * audio/mp3 type. The JSON is not sent; it identifies the cached observation to remove on
     * success, or to requeue on failure. A network failure requeues and retries without calling
     * callBack. A 2xx response removes the observation and sets QueueService.longInitialDelay back
     * to 1.
     */
    public void postFile(File file, URL url, String json) throws JSONException {

        Request.Builder request = new Request.Builder()
                .addHeader("Authorization", "Basic " + CacheService.getAuth())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .addHeader("InstanceID", "Id " + CacheService.getIdInstance())
                .url(url);

        try {
            Call call = new OkHttpClient()
                    .newCall(request
                            .post(new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("audio", file.getName(),
                                            RequestBody.create(MediaType.parse("audio/mp3"), file))
                                    .build())
                            .build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        QueueService.addFetalToQueue(json);
                    } catch (JSONException ex) {
                        throw new RuntimeException(ex);
                    }

                    Log.i("PPMA_SDK", e.getMessage());
                    QueueService.reTry();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i("PPMA_SDK", response.code() + ": " + "response code");

                    if (response.isSuccessful()) {
                        String responseBody = response.body().string();
                        try {
                            CacheService.removeFetalObservation(json);
                            // Runs only after removeFetalObservation returns; if that throws, the
                            // delay is not reset.
                            QueueService.longInitialDelay =  1;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        LogService.i(responseBody + " " +"FILE");

                    } else {

                        String responseBody = response.body().string();
                        // Logs the status code and body of the failed response before choosing
                        // between the two branches below.
                        LogService.i("Ошибка: "+response.code()+" - "+responseBody);

                        // Each non-2xx response reports one status: a 401 reports NoDataSend, and
                        // any other code reports DataCached.
                        if (response.code() == 401) {
                            callBack.onSendFetalOnPlatform(PlatformStatusCode.NoDataSend, "");
                            try {
                                CacheService.removeFetalObservation(json);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            callBack.onSendFetalOnPlatform(PlatformStatusCode.DataCached, "");

                            try {
                                QueueService.addFetalToQueue(json);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            Log.i("PPMA_SDK", response.code() + " " + response.message());
                            QueueService.reTry();
                        }
                    }
                }
            });
        } catch (Exception e) {
            QueueService.addFetalToQueue(json);
            QueueService.reTry();

            Log.i("PPMA_SDK", e.getMessage() + "catch");
            final Object object = new Object() {
            };
            Class<?> clazz = object.getClass();
            Method method = clazz.getEnclosingMethod();
            LogService.e(e.getMessage() + clazz.getName() + "." + method.getName() + " not execute");
        }
    }


    /**
     * Sends the observation's toJsonForSending form; values is the cached group to drop once the
     * server gives a final answer. A 2xx response or a 400, 401 or 403 removes the group. Any
     * other code reports DataCached and retries. A network failure only retries and logs, with
     * nothing queued or removed.
     */
    public static void postSinocareObservation(SinocareObservation sinocareObservation, URL url, List<SinocareValue> values) throws InterruptedException {

        Request.Builder request = new Request.Builder()
                .addHeader("Authorization", "Basic " + CacheService.getAuth())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .addHeader("InstanceID", "Id " + CacheService.getIdInstance())
                .url(url);
        String json = sinocareObservation.toJsonForSending();

        // Logs the body, the URL twice and the group size, for example ending " 3 " followed by
        // the URL for three values.
        Log.i("PPMA_SDK", json + " " + url + " " + values.size() + " " + url.toString());
        try {

            LogService.i("Try to send on Platform");

            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request
                    .post(RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            json))
                    .build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    QueueService.reTry();

                    Log.i("PPMA_SDK", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        response.close();
                        CacheService.removeSinocareGroup(values);
                        callBack.onConnectToPlatform(PlatformStatusCode.Success, "200");
                        // The retry delay is reset only once no cached observations remain; with
                        // any left, the current delay stays in effect.
                        if (CacheService.getCountSinocareObservation() == 0) {
                            QueueService.longInitialDelay = 1;
                        }
                    } else {
                        LogService.i(response.code() + ": " + "response code" + " " + response.body().string());
                        // A 403 drops the group and reports Failed with "400"; any other failure
                        // code, such as 503, reports DataCached with "500".
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            CacheService.removeSinocareGroup(values);
                            callBack.onConnectToPlatform(PlatformStatusCode.Failed, "400");
                        } else {
                            callBack.onConnectToPlatform(PlatformStatusCode.DataCached, "500");

                            QueueService.reTry();
                        }
                    }
                    // Runs for every response, after either branch has closed or read the body.
                    Log.i("PPMA_SDK", response.code() + " " + response.message());
                }
            });
        } catch (Exception e) {
            // Unlike post and postFile, a synchronous exception here is only logged; nothing is
            // queued or retried.
            final Object object = new Object() {
            };
            Class<?> clazz = object.getClass();
            Method method = clazz.getEnclosingMethod();
            LogService.e(e.getMessage() + clazz.getName() + "." + method.getName() + " not execute");
        }
    }
}
