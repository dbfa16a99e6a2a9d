/*
 * Holds fixed UUID constants for the bridge receive and transmit characteristics, parsed once at
 * class load.
 */
package ru.DaldeTec.SDK.devicesync.bluetooth;

import java.util.UUID;

public abstract class CharacteristicUuids {

    public static final UUID UUID_BRIDGE_RX = UUID.fromString("");
    public static final UUID UUID_BRIDGE_TX = UUID.fromString("");
    private static final UUID UUID_CHAR = UUID.fromString("");
}
