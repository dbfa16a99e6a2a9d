package ru.DaldeTec.SDK.model;

import java.util.ArrayList;
import java.util.UUID;

public final class SinocareObservation {
    public final String serial;
    public final String phone;
    public final UUID pmId;
    public final ArrayList measurements;
    public final String token;

    /**
     * Stores the list passed in, not a copy. pmId, phone and token are stored unchecked.
     */
    public SinocareObservation(String serial, String phone, UUID pmId, ArrayList measurements, String token) {
        this.serial = serial;
        this.phone = phone;
        this.pmId = pmId;
        this.measurements = measurements;
        this.token = token;
    }

}
