/*
 * Immutable result holder that pairs a result code, passed up to DataHandler, with a device's id,
 * serial, model, registration number and registration date.
 */
package ru.DaldeTec.SDK.model;

import java.util.UUID;

public class DeviceInfoObj extends DataHandler {
    private final UUID id;
    private final String sn;
    private final String model;
    private final String regNumber;
    private final String regDate;

    public UUID getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public String getRegDate() {
        return regDate;
    }

    /**
     * Stores the given references as they are; the UUID parameter becomes id.
     */
    public DeviceInfoObj(UUID data, String sn, String model,
                         String regNumber, String regDate,
                         int resultCode) {
        super(resultCode);
        this.id = data;
        this.sn = sn;
        this.model = model;
        this.regNumber = regNumber;
        this.regDate = regDate;
    }

    /**
     * Result-code-only form, in which every getter returns null, so callers must check the fields
     * before use.
     */
    public DeviceInfoObj(int resultCode) {
        super(resultCode);
        this.id = null;
        this.sn = null;
        this.model = null;
        this.regNumber = null;
        this.regDate = null;
    }
}
