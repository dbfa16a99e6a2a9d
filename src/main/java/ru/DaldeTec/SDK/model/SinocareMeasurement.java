/*
 * Holds one reading: a UUID, a double value and a ZonedDateTime measurement time, all set once in
 * the constructor and read through getters, with no setters.
 */
package ru.DaldeTec.SDK.model;

import java.time.ZonedDateTime;
import java.util.UUID;

public class SinocareMeasurement {
    private final UUID id;
    private final double value;

    public UUID getId() {
        return id;
    }

    public double getValue() {
        return value;
    }

    public ZonedDateTime getMeasureTime() {
        return measureTime;
    }

    private ZonedDateTime measureTime;
    public SinocareMeasurement(UUID id, double value, ZonedDateTime measureTime){
        this.id=id;
        this.value = value;
        this.measureTime = measureTime;
    }

}
