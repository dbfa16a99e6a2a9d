/*
 * Holds two separate instances, INSTANCE and INSTANCE$1, both created at class load.
 */
package com.norlenex.kable;

public final class Kable {
    public static final Kable INSTANCE = new Kable();
    public static final Kable INSTANCE$1 = new Kable();
}
