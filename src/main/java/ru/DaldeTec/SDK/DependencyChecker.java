/*
 * Returns true if the context's class loader loads the named class; ClassNotFoundException yields
 * false, and other errors propagate.
 */
package ru.DaldeTec.SDK;

import android.content.Context;

public abstract class DependencyChecker {
    public static boolean isDependencyAvailable(Context context, String str) {
        try {
            return context.getClassLoader().loadClass(str) != null;
        } catch (ClassNotFoundException unused) {
            return false;
        }
    }
}
