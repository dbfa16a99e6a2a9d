/*
 * An IOException with no cause; its message becomes null when bit 0 of flags is set.
 */
package com.norlenex.kable;

import java.io.IOException;

public final class NotConnectedException extends IOException {
    public NotConnectedException(String message, int flags) {
        super((flags & 1) != 0 ? null : message, null);
    }
}
