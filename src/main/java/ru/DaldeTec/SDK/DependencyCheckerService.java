/*
 * Returns true when the named class loads through the context's class loader, false when it is not
 * found.
 */
package ru.DaldeTec.SDK;

import android.content.Context;

public class DependencyCheckerService {
    static boolean isDependencyAvailable(Context context, String className){

        try {
            if (context.getClassLoader().loadClass(className) != null)
                return true;
        }
        catch (ClassNotFoundException e) {}
        return false;
    }
}
