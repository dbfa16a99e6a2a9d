package ru.DaldeTec.SDK.model;

import java.util.ArrayList;

public final class ObsResultData {
    public final ArrayList measurements;

    /**
     * Raw list with no element type, so callers must cast entries.
     */
    public ObsResultData(ArrayList measurements) {
        this.measurements = measurements;
    }

}
