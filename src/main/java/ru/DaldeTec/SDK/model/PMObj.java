/*
 * Immutable record of a task on a device: its ids, status, description, patient, start and finish
 * times, and the device's model name and serial. Both constructors end in the full one, which
 * assigns every field once. The shorter one has no task or device id, so on those objects only the
 * service request id identifies the record. getTaskId and getServiceRequestId are the only
 * getters; every other field is read directly.
 */
package ru.DaldeTec.SDK.model;

import java.time.ZonedDateTime;
import java.util.UUID;

public final class PMObj {
    public final UUID taskId;
    public final UUID deviceId;
    public final UUID serviceRequestId;
    public final String status;
    public final String description;
    public final UUID moId;
    public final UUID patientId;
    public final ZonedDateTime start;
    public final ZonedDateTime finish;
    public final String modelName;
    public final String serial;

    /**
     * Forwards with taskId and deviceId set to null, so any caller of getTaskId on an object built
     * here gets null back.
     */
    public PMObj(
            UUID serviceRequestId, String status, String description, UUID moId,
            UUID patientId, ZonedDateTime start, ZonedDateTime finish, String modelName, String serial) {
        this(null, null, serviceRequestId, status, description, moId, patientId, start, finish, modelName, serial);
    }

    /**
     * The form getPmList builds: the task and device ids come first.
     */
    public PMObj(
            UUID taskId, UUID deviceId, UUID serviceRequestId, String status, String description, UUID moId,
            UUID patientId, ZonedDateTime start, ZonedDateTime finish, String modelName, String serial) {
        this.taskId = taskId;
        this.deviceId = deviceId;
        this.serviceRequestId = serviceRequestId;
        this.status = status;
        this.description = description;
        this.moId = moId;
        this.patientId = patientId;
        this.start = start;
        this.finish = finish;
        this.modelName = modelName;
        this.serial = serial;
    }

    public UUID getTaskId() {
        return taskId;
    }

    public UUID getServiceRequestId() {
        return serviceRequestId;
    }

}
