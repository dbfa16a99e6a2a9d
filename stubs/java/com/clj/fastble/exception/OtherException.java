// Stand-in for FastBle (com.clj.fastble), not served by any registry: only the members the SDK calls.
package com.clj.fastble.exception;

public class OtherException extends BleException {
    public OtherException(String description) {
        super(102, description);
    }
}
