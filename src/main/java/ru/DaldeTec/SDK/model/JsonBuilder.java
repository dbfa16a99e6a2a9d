/*
 * Serializes device readings and registration fields into JSON strings with org.json.
 * buildHeartMeansurmentsJson turns the two DocCallbackListener lists into arrays of key/value
 * objects and adds the device, shift and battery fields. It uses the average from getArithMidToco
 * to decide whether the uterus readings are written. Both builders return an empty string when
 * org.json raises JSONException.
 */
package ru.DaldeTec.SDK.model;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.DaldeTec.SDK.DocCallbackListener;

public class JsonBuilder {
    public JsonBuilder(){
    }
    /**
     * Sums getValue over the list in an AtomicInteger, since a lambda cannot reassign a local
     * variable, then divides by the count with integer division: values 9, 10 and 12 give 31 / 3 =
     * 10. An empty list would divide by zero, so callers must check for emptiness first, as the
     * heart builder does.
     */
    public int getArithMidToco(ArrayList<DocCallbackListener> uterus){
        AtomicInteger checkToco = new AtomicInteger();
        uterus.forEach(i -> {
            checkToco.addAndGet(i.getValue());
        });
        return (int) (checkToco.intValue() / uterus.size());
    }

    /**
     * The shift times are copied as given, and the device, model and serial values go to the
     * top-level keys id, model and serialNumber.
     */
    public String buildHeartMeansurmentsJson
            (@NonNull UUID deviceId,
             @NonNull ArrayList<DocCallbackListener> fhr,
             @NonNull ArrayList<DocCallbackListener> uterus,
             @NonNull String modelName,
             @NonNull String SerialNumber,
             @NonNull String shiftStart,
             @NonNull String shiftFinish,
             @NonNull byte battLevelStart,
             @NonNull ArrayList<Double> autoDetectFetalMove
    ) throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray arrayRate = new JSONArray();
        JSONArray arrayUterus = new JSONArray();
        JSONArray autoDetect = new JSONArray();
        try {
            // An empty uterus list gives 0, which skips the averaging and leads to an empty
            // tocoData array.
            int checkToco = uterus.isEmpty() ? 0 : getArithMidToco(uterus);
            // An average of exactly 10 only logs a message and leaves tocoData as an empty array;
            // an average of 9 or 11 writes out every reading.
            if(checkToco == 10) {
                Log.i("PPMA_SDK", "Toco not managment");
            }
            else if(checkToco != 10) {
                for (DocCallbackListener i:uterus) {
                    JSONObject jsonUterus = new JSONObject();
                    jsonUterus.put("key", i.getKey());
                    jsonUterus.put("value", i.getValue());
                    arrayUterus.put(jsonUterus);
                }
            }
            // Heart-rate readings are copied in list order, each as an object holding getKey under
            // key and getValue under value.
            for (DocCallbackListener i:fhr) {
                JSONObject jsonRate = new JSONObject();
                jsonRate.put("key", i.getKey());
                jsonRate.put("value", i.getValue());
                arrayRate.put(jsonRate);
            }
            // Fetal movement values are appended as bare numbers, without keys.
            for(Double i:autoDetectFetalMove){
                autoDetect.put(i);
            }
            json.put("id", deviceId);
            json.put("model", modelName);
            json.put("serialNumber", SerialNumber);
            json.put("startTime", shiftStart);
            json.put("finishTime", shiftFinish);
            // The byte is stored as a number, so a level of 85 appears as 85.
            json.put("battLevelStart", battLevelStart);
            json.put("fhrData", arrayRate);
            json.put("tocoData", arrayUterus);
            json.put("moveDetect", autoDetect);
            // Every backslash in the serialized text is removed, so escape sequences written by
            // org.json appear without their backslash.
            return json.toString().replaceAll("\\\\","");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException; callers then get an empty string instead
        // of an exception.
        return "";
    }

    /**
     * Collects the registration fields into one JSON object; the username argument is written
     * under the key phone.
     */
    public String buildRegistrationJSON(
            @NonNull String username,
            @NonNull String password,
            @NonNull String phoneSecondary,
            @NonNull String email,
            @NonNull String fcmToken
    ) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", username);
            json.put("password", password);
            json.put("phoneSecondary", phoneSecondary);
            json.put("email", email);
            json.put("fcmToken", fcmToken);
            return json.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
