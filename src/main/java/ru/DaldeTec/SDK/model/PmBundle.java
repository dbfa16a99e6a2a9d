/*
 * Result that carries a list: an error code leaves the list null, while a list builds a success
 * result with code 0.
 */
package ru.DaldeTec.SDK.model;

import java.util.ArrayList;

public final class PmBundle extends DataHandler {
    public final ArrayList bundle;

    public PmBundle(int responseCode) {
        super(responseCode);
        this.bundle = null;
    }

    public PmBundle(ArrayList bundle) {
        super(0);
        this.bundle = bundle;
    }
}
