package ru.DaldeTec.SDK.model;

/**
 * One Sinocare sensor as the server lists it (SinocareNetService.getDevices): serial, model and
 * registration status.
 */
public class SinocareDevice {
    private final String serial;
    private final String model;
    private final String status;

    public SinocareDevice(String serial, String model, String status) {
        this.serial = serial;
        this.model = model;
        this.status = status;
    }

    public String getSerial() {
        return serial;
    }

    public String getModel() {
        return model;
    }

    public String getStatus() {
        return status;
    }
}
