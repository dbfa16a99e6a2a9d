/*
 * Immutable holder of an id, a device id, a diaries list and a values list; the one-argument
 * constructor leaves both ids and the diaries null.
 */
package ru.DaldeTec.SDK.model;

import java.util.ArrayList;
import java.util.UUID;

public final class ObsMeasurmentsObj {
    public final ArrayList values;
    public final UUID id;
    public final UUID deviceId;
    public final ArrayList diaries;

    public ObsMeasurmentsObj(ArrayList values) {
        this(null, null, null, values);
    }

    public ObsMeasurmentsObj(UUID id, UUID deviceId, ArrayList diaries, ArrayList values) {
        this.id = id;
        this.deviceId = deviceId;
        this.diaries = diaries;
        this.values = values;
    }
}
