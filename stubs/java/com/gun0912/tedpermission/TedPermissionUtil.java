package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for TedPermission's base module (io.github.ParkSangGwon:tedpermission, not served):
 * tells whether runtime permissions are granted to the running application.
 */
public final class TedPermissionUtil {
    /** The application context; found from the running application when first needed. */
    public static Context context;

    private TedPermissionUtil() {
    }

    static Context requireContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no running application", e);
            }
        }
        return context;
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (requireContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
