/*
 * Immutable summary of a batch of measurements with its request id, start and finish times, a code
 * and an observation count. It does not extend DataHandler, so here the code is a plain field with
 * no isSuccess check.
 */
package ru.DaldeTec.SDK.model;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.UUID;

public final class ObsResultData {
    public final ArrayList measurements;
    public final UUID serviceRequestId;
    public final ZonedDateTime timeStart;
    public final ZonedDateTime timeFinish;
    public final int code;
    public final int countObs;

    /**
     * Leaves the id and both times null and sets code and countObs to 0, whatever the list holds.
     */
    public ObsResultData(ArrayList measurements) {
        this(null, null, null, 0, 0, measurements);
    }

    public ObsResultData(UUID serviceRequestId, ZonedDateTime timeStart, ZonedDateTime timeFinish,
                         int code, int countObs, ArrayList measurements) {
        this.serviceRequestId = serviceRequestId;
        this.timeStart = timeStart;
        this.timeFinish = timeFinish;
        this.code = code;
        this.countObs = countObs;
        this.measurements = measurements;
    }

}
