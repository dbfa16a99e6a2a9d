/*
 * Device activation states: activating, active and deactivated.
 */
package ru.DaldeTec.SDK;

public enum SdkDeviceStatus {
    DeviceActivating,
    DeviceActivate,
    DeviceDeactivate
}
