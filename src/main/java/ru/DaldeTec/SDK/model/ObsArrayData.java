/*
 * Result that carries a response code and an untyped list, which starts null and is set after
 * construction.
 */
package ru.DaldeTec.SDK.model;

import java.util.ArrayList;

public final class ObsArrayData extends DataHandler {

    public ArrayList dataAnswer;

    public ObsArrayData(int error) {
        super(error);
    }

}
