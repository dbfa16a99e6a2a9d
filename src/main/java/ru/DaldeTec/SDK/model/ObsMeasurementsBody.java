/*
 * Holds a list of observation values and a list of self-observation diaries; the constructor
 * stores both references, and the getters return them unchanged, null included.
 */
package ru.DaldeTec.SDK.model;

import java.util.ArrayList;

public class ObsMeasurementsBody {
    private ArrayList<ObsValueObj> values;
    private ArrayList<SelfObs> diaries;
    public ArrayList<SelfObs> getDiaries(){
        return this.diaries;
    }
    public ArrayList<ObsValueObj> getValues(){
        return this.values;
    }
    public ObsMeasurementsBody(ArrayList<ObsValueObj> values, ArrayList<SelfObs> diaries){
        this.values = values;
        this.diaries = diaries;
    }
}
