/*
 * Base for result objects that carry a numeric response code, where only zero counts as success.
 */
package ru.DaldeTec.SDK.model;

public class DataHandler {
    public final int responseCode;

    public DataHandler(int responseCode) {
        this.responseCode = responseCode;
    }

    public final boolean isSuccess() {
        return responseCode == 0;
    }
}
