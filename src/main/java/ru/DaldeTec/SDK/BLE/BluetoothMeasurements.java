/*
 * Pairs a measurement timestamp with its map of values; both references are set once and kept as
 * passed.
 */
package ru.DaldeTec.SDK.BLE;

import java.util.Date;
import java.util.Map;

/**
 * Обертка хранения полученных данных измерений устройств
 */
public final class BluetoothMeasurements {
    public final Map values;
    public final Date timestamp;

    public BluetoothMeasurements(Date timestamp, Map values) {
        this.timestamp = timestamp;
        this.values = values;
    }
}
