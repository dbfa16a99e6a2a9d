/*
 * Builds the client characteristic configuration UUID once, at class load, by converting a Kotlin
 * Uuid into a java.util.UUID.
 */
package com.norlenex.kable.bluetooth;

import java.util.UUID;

import kotlin.uuid.Uuid;

public abstract class ClientCharacteristicConfigUuidKt {
    public static final UUID clientCharacteristicConfigUuid;

    static {
        // 00002902-0000-1000-8000-00805f9b34fb: 0x2902 on the Bluetooth base UUID
        Uuid uuid = new Uuid(((10498 & 0xffffffffL) << 32) + 4096L, -9223371485494954757L);
        // The high half is 10498 shifted left 32 bits plus 4096, which is 0x0000290200001000. Both
        // halves are copied across unchanged.
        clientCharacteristicConfigUuid = new UUID(uuid.mostSignificantBits, uuid.leastSignificantBits);
    }
}
