/*
 * Holds UUID constants for the bridge service and the serial link, parsed at class load.
 */
package ru.DaldeTec.SDK.devicesync.bluetooth;

import java.util.UUID;

public abstract class ServiceUuids {

    private static final UUID UUID_BRIDGE_SERVICE = UUID.fromString("");
    public static final UUID UUID_SERIAL = UUID.fromString("");
}
