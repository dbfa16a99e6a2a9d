/*
 * Declares no members; ARCRAYConnect passes its class object to the Bluetooth-disabled warning.
 */
package ru.DaldeTec.SDK;

public abstract class ARCRAYConnectBase {
}
