package com.gun0912.tedpermission;

import java.util.List;

/**
 * Stand-in for TedPermission's base module (io.github.ParkSangGwon:tedpermission, not served):
 * the callback that a permission check reports to.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
