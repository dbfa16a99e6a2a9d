package com.gun0912.tedpermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for TedPermission's base module (io.github.ParkSangGwon:tedpermission, not served):
 * the builder that tedpermission-normal's TedPermission.Builder extends. This stand-in shows no
 * request dialog: it reports the permissions already granted or denied to the application.
 */
public abstract class PermissionBuilder<T extends PermissionBuilder<T>> {
    private PermissionListener listener;
    private String[] permissions = new String[0];

    @SuppressWarnings("unchecked")
    public T setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setPermissions(String... permissions) {
        this.permissions = permissions;
        return (T) this;
    }

    protected void checkPermissions() {
        if (listener == null) {
            throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
        }
        List<String> denied = new ArrayList<>();
        for (String permission : Arrays.asList(permissions)) {
            if (!TedPermissionUtil.isGranted(permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
