package ru.DaldeTec.SDK.model;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.UUID;

public final class SinocareValue {
    public final UUID id;
    public final float value;
    public final String serial;
    public final String phone;
    public final String token;
    public final UUID pmId;
    public final String measureTime;

    /**
     * Parses one JSON object. Any failure is logged and rethrown unchecked, so no half-built value
     * escapes.
     */
    public SinocareValue(String res) {
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            JsonNode jsonNode = objectMapper.readTree(res);

            this.id = UUID.fromString(jsonNode.get("id").asText());
            this.value = jsonNode.get("value").floatValue();
            this.serial = jsonNode.get("serial").asText();
            // phone and pmId may be absent or JSON null and then become null. The other keys must
            // be present, or get returns null and this throws.
            this.phone = jsonNode.has("phone") && !jsonNode.get("phone").isNull() ? jsonNode.get("phone").asText() : null;
            this.token = jsonNode.get("token").asText();
            this.pmId = jsonNode.has("pmId") && !jsonNode.get("pmId").isNull() ? UUID.fromString(jsonNode.get("pmId").asText()) : null;
            this.measureTime = jsonNode.get("measureTime").asText();

        } catch (Exception e) {
            Log.i("PPMA_SDK", e.getMessage());
            throw new RuntimeException(e);
        }


    }
}
