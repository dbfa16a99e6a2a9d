/*
 * Empty marker class; connect names its unsupported-BLE warning with this class.
 */
package ru.DaldeTec.SDK

abstract class BleNotSupportedLog
