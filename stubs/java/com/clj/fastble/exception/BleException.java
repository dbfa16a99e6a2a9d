// Stand-in for FastBle (com.clj.fastble), not served by any registry: only the members the SDK calls.
package com.clj.fastble.exception;

/** An error reported to a FastBle callback: a code and a description. */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
