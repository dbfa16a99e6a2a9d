/*
 * Immutable value kept as strings together with its type and an optional unit; the two-argument
 * constructor sets the unit to null.
 */
package ru.DaldeTec.SDK.model;

public final class ObsValueObj {
    public final String val;
    public final String type;
    public final String unit;

    public ObsValueObj(String val, String type) {
        this(val, type, null);
    }

    public ObsValueObj(String val, String type, String unit) {
        this.val = val;
        this.type = type;
        this.unit = unit;
    }

    public String getVal() {
        return val;
    }


}
