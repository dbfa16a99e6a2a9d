/*
 * Pairs a message with the Observation it concerns, storing both as plain Object fields.
 */
package ru.DaldeTec.SDK.model;

public final class ObservationError {

    public final Object message;
    public final Object observation;

    public ObservationError(Object message, Observation observation) {
        this.message = message;
        this.observation = observation;
    }
}
