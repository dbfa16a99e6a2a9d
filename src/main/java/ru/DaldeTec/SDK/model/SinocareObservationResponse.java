/*
 * Hands a status code to DataHandler and pairs it with a list of SinocareMeasurement readings; the
 * constructor that takes only a status sets the list to null, so getMeasurements may return null.
 */
package ru.DaldeTec.SDK.model;

import java.util.ArrayList;

public class SinocareObservationResponse extends DataHandler{
    private ArrayList<SinocareMeasurement> measurements;
    public ArrayList<SinocareMeasurement> getMeasurements() {
        return measurements;
    }
    public SinocareObservationResponse(int statusCode) {
        super(statusCode);
        this.measurements = null;
    }
    public SinocareObservationResponse(int statusCode, ArrayList<SinocareMeasurement> measurements){
        super(statusCode);
        this.measurements = measurements;
    }
}
