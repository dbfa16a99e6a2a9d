/*
 * Holds shared Uuid constants, named as services and characteristics, each built once when the
 * class loads by passing a short integer to ThrowableKt.plus.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices;

import com.norlenex.kable.ThrowableKt;

import kotlin.uuid.Uuid;

public abstract class GattToolKitKt {
    /**
     * Only the integer argument differs between constants; the full Uuid value comes from
     * ThrowableKt.plus.
     */
    public static final Uuid DEVICE_INFO_SERVICE_UUID = ThrowableKt.plus(6154);
    public static final Uuid SERIAL_CHAR_UUID = ThrowableKt.plus(10789);
    public static final Uuid RECORD_ACCESS_CONTROL_POINT_CHAR_UUID = ThrowableKt.plus(10834);
    public static final Uuid GLUCOSE_SERVICE_UUID = ThrowableKt.plus(6152);
    public static final Uuid GLUCOSE_MEASUREMENT_CHAR_UUID = ThrowableKt.plus(10776);
    public static final Uuid BLOOD_PRESSURE_SERVICE_UUID = ThrowableKt.plus(6160);
    public static final Uuid BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID = ThrowableKt.plus(10805);

}
