/*
 * Abstract base sharing a static tag string and a static Date across subclasses.
 */
package ru.DaldeTec.SDK;

import java.util.Date;

public abstract class ClassConnect {
    static String TAG = "defaultConnectClass";
    protected static Date lastEffectiveTime;
}
