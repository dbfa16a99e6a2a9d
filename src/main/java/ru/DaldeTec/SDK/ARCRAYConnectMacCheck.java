/*
 * Declares no members; ARCRAYConnect passes its class object to the empty-MAC warning.
 */
package ru.DaldeTec.SDK;

public abstract class ARCRAYConnectMacCheck {
}
