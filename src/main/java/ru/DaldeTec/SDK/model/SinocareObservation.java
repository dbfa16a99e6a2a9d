/*
 * Immutable upload of readings for one serial and phone, sent with a token and optionally tied to
 * a pmId. toJsonForSending builds the request body with Jackson. Every element of measurements
 * must be a SinocareValue, and only its id, value and measureTime are sent; its own serial, phone
 * and token are left out.
 */
package ru.DaldeTec.SDK.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.UUID;

public final class SinocareObservation {
    public final String serial;
    public final String phone;
    public final UUID pmId;
    public final ArrayList measurements;
    public final String token;

    public SinocareObservation(String serial, String phone, UUID pmId, ArrayList measurements, String token) {
        this.serial = serial;
        this.phone = phone;
        this.pmId = pmId;
        this.measurements = measurements;
        this.token = token;
    }

    /**
     * The body sent to the platform: serial, phone, token, pmId (left out when null) and the
     * measurements as {"id","value","measureTime"}.
     */
    public String toJsonForSending() {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        // Jackson writes a null String as JSON null, so a null serial, phone or token still
        // appears as a key, unlike pmId.
        root.put("serial", serial);
        root.put("phone", phone);
        root.put("token", token);
        if (pmId != null) root.put("pmId", pmId.toString());
        ArrayNode list = root.putArray("measurements");
        // An empty list still writes "measurements": [], while a null list throws
        // NullPointerException here.
        for (Object o : measurements) {
            // An element of any other type throws ClassCastException, so the whole body fails to
            // build.
            SinocareValue m = (SinocareValue) o;
            ObjectNode v = list.addObject();
            v.put("id", m.id.toString());
            // The float is written as a JSON number, not as text.
            v.put("value", m.value);
            v.put("measureTime", m.measureTime);
        }
        return root.toString();
    }
}
