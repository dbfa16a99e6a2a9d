/*
 * Wraps a list of SelfObs diaries with a result code. The list is stored and returned as the same
 * reference, or is null in the code-only form.
 */
package ru.DaldeTec.SDK.model;

import java.util.ArrayList;

public class DiariesBundle extends DataHandler {
    private final ArrayList<SelfObs> diaries;

    public ArrayList<SelfObs> getDiaries() {
        return diaries;
    }

    public DiariesBundle(ArrayList<SelfObs> diaries, int resultCode) {
        super(resultCode);
        this.diaries = diaries;
    }

    public DiariesBundle(int resultCode) {
        super(resultCode);
        this.diaries = null;
    }
}
