/*
 * Picks the scan permission once, at class load: coarse location up to API 28, fine location for
 * 29 and 30, and BLUETOOTH_SCAN from 31 on.
 */
package com.norlenex.kable.scan.requirements;

import android.os.Build;

public abstract class ScanPermissionsKt {
    public static final String requiredPermission;

    static {
        int i = Build.VERSION.SDK_INT;
        requiredPermission = i <= 28 ? "android.permission.ACCESS_COARSE_LOCATION" : i <= 30 ? "android.permission.ACCESS_FINE_LOCATION" : "android.permission.BLUETOOTH_SCAN";
    }
}
