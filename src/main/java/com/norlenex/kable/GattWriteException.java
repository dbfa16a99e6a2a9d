/*
 * Exception whose message is "Write failed: " followed by the write result's string form.
 */
package com.norlenex.kable;

import io.ktor.http.URLParserException;

public final class GattWriteException extends URLParserException {
    public GattWriteException(AndroidPeripheral$WriteResult result) {
        super("Write failed: " + result, 1);
    }
}
