/*
 * Sends the backend's HTTP requests for Sinocare devices with OkHttp: activation and deactivation
 * by POST, update by PUT, and reads of observations and devices by GET. Each request carries Basic
 * auth from CacheService and an SDK-VERSION header and runs asynchronously through enqueue.
 * Results come back only through logs, the cached connection flag, or the lists the caller passes
 * in. Both read methods report completion through the shared static latch. A caller must call
 * setCount before a read and can then await latch; the lists are filled on OkHttp's callback
 * thread.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.ZonedDateTime;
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

import ru.DaldeTec.SDK.model.PMObj;
import ru.DaldeTec.SDK.model.SinocareDevice;
import ru.DaldeTec.SDK.model.SinocareDeviceResponse;
import ru.DaldeTec.SDK.model.SinocareMeasurement;
import ru.DaldeTec.SDK.model.SinocareObservationResponse;

public class SinocareNetService {
    /**
     * One mapper is shared by all response parsing in this class.
     */
    static ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Holds a single count, so the first read to finish releases a waiter. Each handled outcome of
     * getObservations and getDevices counts it down once.
     */
    public static CountDownLatch latch;

    /**
     * Request body: phone, serial, the cached token, and the task id when pmObj is present. With
     * org.json, putting a null token removes the key, so the body has no token field when none is
     * cached.
     */
    protected static void activateDevice(String phone, String deviceSerial, PMObj pmObj, URL url){
        JSONObject jsonBody = new JSONObject();

        String token = null;
        if(CacheService.getSinocareToken(deviceSerial) != null && !CacheService.getSinocareToken(deviceSerial).equals("")) {
            token = CacheService.getSinocareToken(deviceSerial);
        }
        try {
            jsonBody.put("phone", phone);
            jsonBody.put("serial", deviceSerial);
            jsonBody.put("token", token);
            if(pmObj!=null){
                jsonBody.put("pmId", pmObj.getTaskId());
            }
        } catch (Exception e){
            // If the body cannot be built, the error is logged and no request is sent.
            Log.e("PPMA_SDK", "Ошибка создания JSON тела", e);
            return;
        }

        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(jsonBody.toString(), JSON);
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .addHeader("Authorization", "Basic " + CacheService.getAuth())
                .url(url);

        OkHttpClient client = UnsafeSSLClient.getClient();

        // enqueue returns immediately. Failures are only logged; there is no retry and the caller
        // is not notified.
        client.newCall(requestBuilder.post(requestBody).build())
                .enqueue(new Callback(){
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogService.e("Ошибка запроса: " + e.getMessage() + " | URL: " + url);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(!response.isSuccessful()){
                            LogService.w("Неуспешный ответ: " + response.code() + " - " + response.body().string());
                        } else {
                            // The connection flag is set only on a successful status.
                            // SinocareConnect's process-state listener checks this flag before
                            // requesting activation.
                            CacheService.setConnectSinocare(deviceSerial);
                            LogService.i("Устройство по запросу " + url + " активировано успешно");
                        }
                        // Closing the response releases the connection; the error branch has
                        // already consumed the body.
                        response.close();
                    }
                });
    }
    /**
     * The body is empty, so the device is identified only by the URL. Neither outcome changes the
     * cache.
     */
    protected static void deactivateDevice(URL url){
        RequestBody requestBody = RequestBody.create("", MediaType.get("application/json; charset=utf-8"));

        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .addHeader("Authorization", "Basic " + CacheService.getAuth())
                .url(url);

        OkHttpClient client = UnsafeSSLClient.getClient();

        client.newCall(requestBuilder.post(requestBody).build())
                .enqueue(new Callback(){
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogService.e("Ошибка запроса: " + e.getMessage() + " | URL: " + url);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(!response.isSuccessful()){
                            LogService.w(response.code() + " - " + response.body().string());
                        } else {
                            LogService.i("Устройство по запросу " + url + " успешно деактивировано");
                        }
                        response.close();
                    }
                });
    }
    /**
     * GET with the device's cached token in a token header. If no token is cached, addHeader
     * throws on the null value. The outer catch then records -1 and counts down the latch.
     */
    protected static void getObservations(URL url, List<SinocareObservationResponse>observationResponseList, List<SinocareMeasurement>sinocareMeasurements, String serial){
        try {

        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Authorization", "Basic " + CacheService.getAuth())

                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .addHeader("token", CacheService.getSinocareToken(serial))
                .url(url);

            OkHttpClient client = UnsafeSSLClient.getClient();

            client.newCall(requestBuilder.get().build())

                    .enqueue(new Callback(){
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogService.i(e.getMessage() + url);
                            // Network failures are marked with code 1; HTTP errors and parse
                            // errors use -1, so a caller can tell the two apart.
                            observationResponseList.add(new SinocareObservationResponse(1));
                            SinocareNetService.latch.countDown();
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.isSuccessful()){
                                try {
                                String str = response.body().string();
                                LogService.i(str);
                                JsonNode jsonArray = objectMapper.readTree(str);

                                // Each element needs an id in UUID form, a numeric value and a
                                // measureTime that ZonedDateTime can parse. A missing field or bad
                                // format throws into the catch below, but measurements already
                                // added from earlier elements stay in the list.
                                jsonArray.forEach(node -> {

                                    UUID id = UUID.fromString(node.get("id").asText());
                                    double value = node.get("value").asDouble();
                                    ZonedDateTime time = ZonedDateTime.parse(node.get("measureTime").asText());

                                    sinocareMeasurements.add(new SinocareMeasurement(
                                       id, value, time
                                    ));
                                });
                                // The latch is released only after all elements have been parsed.
                                SinocareNetService.latch.countDown();
                                } catch (Exception e) {
                                    LogService.i("Ошибка преобразования данных");
                                    observationResponseList.add(new SinocareObservationResponse(-1));
                                    SinocareNetService.latch.countDown();
                                }
                            } else {

                                LogService.i(response.body().string() + " " + response.code());
                                observationResponseList.add(new SinocareObservationResponse(-1));
                                SinocareNetService.latch.countDown();
                            }
                            response.close();
                        }
                    });
        }catch (Exception e) {
            // Catches failures while building or enqueueing the request, before any callback can
            // run.
            Class c = new Object() {
            }.getClass();
            Method enclosingMethod = c.getEnclosingMethod();
            LogService.e(e.getMessage() + c.getName() + "." + enclosingMethod.getName() + " not execute");
            observationResponseList.add(new SinocareObservationResponse(-1));
            SinocareNetService.latch.countDown();
        }
    }

    /**
     * Device results go into sinocareDevices; failure markers go into the first list, which holds
     * SinocareDeviceResponse items.
     */
    protected static void getDevices(URL url, List<SinocareDeviceResponse>observationResponseList, List<SinocareDevice>sinocareDevices){

        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Authorization", "Basic " + CacheService.getAuth())
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .url(url);
        try {

            OkHttpClient client = UnsafeSSLClient.getClient();
            Log.i("PPMA_SDK", url + " ");
            client.newCall(requestBuilder.get().build())

                    .enqueue(new Callback(){
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogService.i(e.getMessage() + url);
                            observationResponseList.add(new SinocareDeviceResponse(1));
                            SinocareNetService.latch.countDown();
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.isSuccessful()){
                                try {
                                    String str = response.body().string();
                                    Log.i("PPMA_SDK", str);
                                    JsonNode jsonArray = objectMapper.readTree(str);
                                    // The server may return an array or a single object; either
                                    // way the result ends up as SinocareDevice entries, for
                                    // example one entry for a single object.
                                    if (jsonArray.isArray()) {
                                        jsonArray.forEach(node -> {
                                            String serial = node.get("serial").asText();
                                            String model = node.get("model").asText();
                                            String status = node.get("status").asText();
                                            sinocareDevices.add(new SinocareDevice(
                                                    serial, model, status
                                            ));
                                        });
                                        SinocareNetService.latch.countDown();
                                    } else {

                                        // In the single-object branch, a missing serial, model or
                                        // status field throws into the catch, so no device is
                                        // added.
                                        String serial = jsonArray.get("serial").asText();
                                        String model = jsonArray.get("model").asText();
                                        String status = jsonArray.get("status").asText();
                                        SinocareDevice sinocareDevice = new SinocareDevice(
                                                serial, model, status
                                        );
                                        sinocareDevices.add(sinocareDevice);
                                        SinocareNetService.latch.countDown();
                                    }

                                } catch (Exception e) {
                                    LogService.i("Ошибка преобразования данных");
                                    // The parse failure is marked with -1, the same as an
                                    // unsuccessful HTTP status.
                                    observationResponseList.add(new SinocareDeviceResponse(-1));
                                    SinocareNetService.latch.countDown();
                                }
                            } else {

                                LogService.i(response.body().string() + " " + response.code());
                                observationResponseList.add(new SinocareDeviceResponse(-1));
                                SinocareNetService.latch.countDown();
                            }
                            response.close();
                        }
                    });
        }catch (Exception e) {
            // Same anonymous-class trick for the log text; the failure is recorded as -1 and the
            // latch is released.
            Class c = new Object() {
            }.getClass();
            Method enclosingMethod = c.getEnclosingMethod();
            LogService.e(e.getMessage() + c.getName() + "." + enclosingMethod.getName() + " not execute");
            observationResponseList.add(new SinocareDeviceResponse(-1));
            SinocareNetService.latch.countDown();
        }
    }
    /**
     * Sends a PUT with the same body fields as activateDevice, except that pmId comes from
     * getServiceRequestId rather than getTaskId. A successful response does not change the cached
     * connection flag.
     */
    protected static void updateDevice(URL url, String phone, PMObj pmObj, String serial){
        JSONObject jsonBody = new JSONObject();
        String token = null;
        if(CacheService.getSinocareToken(serial) != null && !CacheService.getSinocareToken(serial).equals("")) {
            token = CacheService.getSinocareToken(serial);
        }
        try {
            jsonBody.put("phone", phone);
            jsonBody.put("serial", serial);
            jsonBody.put("token", token);
            if (pmObj != null){
                jsonBody.put("pmId", pmObj.getServiceRequestId());
            }
        } catch (Exception e){
            Log.e("PPMA_SDK", "Ошибка создания JSON тела", e);
            return;
        }

        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(jsonBody.toString(), JSON);
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("SDK-VERSION", "2026-05-20T13:35:54Z")
                .addHeader("Authorization", "Basic " + CacheService.getAuth())
                .url(url);

        OkHttpClient client = UnsafeSSLClient.getClient();

        // Asynchronous like the other calls; the outcome is only logged.
        client.newCall(requestBuilder.put(requestBody).build())
                .enqueue(new Callback(){
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogService.e("Ошибка запроса: " + e.getMessage() + " | URL: " + url);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(!response.isSuccessful()){
                            LogService.w("Неуспешный ответ: " + response.code() + " - " + response.body().string());
                        } else {
                            LogService.i("Устройство по запросу " + url + " активировано успешно");
                        }
                        response.close();

                    }
                });
    }
    /**
     * Must be called before each read. A released latch stays at zero, so reusing it would not
     * make a waiter block. The read callbacks call countDown on this field directly, so it must
     * already exist when a read starts.
     */
    public static void setCount(){
        latch = new CountDownLatch(1);
    }


}
