package ru.DaldeTec.SDK.model;

import java.util.ArrayList;

public final class ObsMeasurmentsObj {
    public final ArrayList values;

    /**
     * Keeps the given list itself, so later changes to it show here.
     */
    public ObsMeasurmentsObj(ArrayList values) {
        this.values = values;
    }
}
