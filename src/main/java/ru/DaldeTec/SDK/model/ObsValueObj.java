package ru.DaldeTec.SDK.model;

public final class ObsValueObj {
    public final String val;
    public final String type;

    /**
     * val is kept as text, not parsed, and either field may be null.
     */
    public ObsValueObj(String val, String type) {
        this.val = val;
        this.type = type;
    }


}
