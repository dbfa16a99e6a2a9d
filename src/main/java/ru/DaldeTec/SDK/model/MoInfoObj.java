package ru.DaldeTec.SDK.model;

public final class MoInfoObj extends DataHandler {
    public final String title;

    /**
     * Error form: title stays null, so check isSuccess before reading it.
     */
    public MoInfoObj(int responseCode) {
        super(responseCode);
        this.title = null;
    }

    public MoInfoObj(String title) {
        super(0);
        this.title = title;
    }
}
