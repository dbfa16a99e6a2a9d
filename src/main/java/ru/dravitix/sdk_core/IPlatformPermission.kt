/*
 * Lets the platform check and request permissions by name, supplied as function properties rather
 * than methods.
 */
package ru.dravitix.sdk_core

interface IPlatformPermission {
    val onCheckGranted: (List<String>) -> Boolean
    /**
     * Reports the outcome through onSuccess or onFailure instead of returning a value.
     */
    val onRequestPlatformPermission: (List<String>, onSuccess: () -> Unit, onFailure: () -> Unit) -> Unit

    /**
     * Android permission name strings for the lists passed to both functions.
     */
    companion object {
        const val ANDROID_PERMISSION_BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN"
        const val ANDROID_PERMISSION_BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT"
        const val ANDROID_PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
        const val ANDROID_PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
    }
}
