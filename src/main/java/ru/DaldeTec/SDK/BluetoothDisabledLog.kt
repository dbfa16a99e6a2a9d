/*
 * Empty marker class; connect names its Bluetooth-off warning with this class.
 */
package ru.DaldeTec.SDK

abstract class BluetoothDisabledLog
