/*
 * Marker type implemented by parsed device records, such as PulseOximeterMeasurement.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

interface IBluetoothMeasurement
