/*
 * Holds a FHIR data string with a result code, which is taken first here. The code-only
 * constructor leaves the string null.
 */
package ru.DaldeTec.SDK.model;

public class FhirObj extends DataHandler {
    private final String fhirData;

    public String getFhirData() {
        return fhirData;
    }

    public FhirObj(int resultCode, String data) {
        super(resultCode);
        this.fhirData = data;
    }

    public FhirObj(int resultCode) {
        super(resultCode);
        this.fhirData = null;
    }
}
