/*
 * One reading with its id, float value and measure time, along with the serial, phone, token and
 * optional pmId it belongs to. It is built either from a Date, which is formatted once into zoned
 * ISO text, or from the JSON that toJson writes. Both paths store measureTime as text, and the
 * String constructor and toJson must keep the same keys.
 */
package ru.DaldeTec.SDK.model;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public final class SinocareValue {
    public final UUID id;
    public final float value;
    public final String serial;
    public final String phone;
    public final String token;
    public final UUID pmId;
    public final String measureTime;

    public SinocareValue(String res) {
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            JsonNode jsonNode = objectMapper.readTree(res);

            // The id, value, serial, token and measureTime keys are required: a missing key makes
            // get return null, and the call that follows throws into the catch below.
            this.id = UUID.fromString(jsonNode.get("id").asText());
            // value must be a JSON number; for other node types, Jackson's floatValue gives 0.
            this.value = jsonNode.get("value").floatValue();
            this.serial = jsonNode.get("serial").asText();
            // phone and pmId may be missing or JSON null, and both cases become null; toJson
            // writes them as JSON null.
            this.phone = jsonNode.has("phone") && !jsonNode.get("phone").isNull() ? jsonNode.get("phone").asText() : null;
            this.token = jsonNode.get("token").asText();
            this.pmId = jsonNode.has("pmId") && !jsonNode.get("pmId").isNull() ? UUID.fromString(jsonNode.get("pmId").asText()) : null;
            this.measureTime = jsonNode.get("measureTime").asText();

        } catch (Exception e) {
            // The exception is logged under the tag PPMA_SDK and rethrown wrapped, so the
            // constructor never finishes with its final fields unset.
            Log.i("PPMA_SDK", e.getMessage());
            throw new RuntimeException(e);
        }


    }

    /** A new reading of the sensor: the measure time is kept as zoned ISO text, as TimeService.convertToZonedTime writes it. */
    public SinocareValue(UUID id, float value, Date measureTime, String serial, String phone, UUID pmId, String token) {
        this.id = id;
        this.value = value;
        // No zone is set on the formatter, so the JVM default zone is used and XXX writes its
        // offset, for example 12:00 UTC on a UTC+3 device becomes T15:00:00+03:00.
        this.measureTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(measureTime);
        this.serial = serial;
        this.phone = phone;
        this.pmId = pmId;
        this.token = token;
    }

    /** A reading without a monitoring program. */
    public SinocareValue(UUID id, float value, Date measureTime, String serial, String phone, String token) {
        this(id, value, measureTime, serial, phone, null, token);
    }

    /** The JSON the String constructor reads back (the cached form). */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id.toString());
            // The float is widened to double before storing, so 5.1f is written as
            // 5.099999904632568, and reading it back with floatValue gives 5.1f again.
            o.put("value", (double) value);
            o.put("serial", serial);
            // org.json drops a key whose value is put as null, so JSONObject.NULL keeps phone and
            // pmId as explicit nulls.
            o.put("phone", phone == null ? JSONObject.NULL : phone);
            o.put("token", token);
            o.put("pmId", pmId == null ? JSONObject.NULL : pmId.toString());
            o.put("measureTime", measureTime);
        } catch (Exception e) {
            // The checked JSONException is wrapped so that toJson stays unchecked; a NaN or
            // infinite value fails here.
            throw new RuntimeException(e);
        }
        return o.toString();
    }
}
