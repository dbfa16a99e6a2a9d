/*
 * Declares no members; ANDConnect, ARCRAYConnect and AccuChekConnect extend it.
 */
package ru.DaldeTec.SDK;

public abstract class ConnectBase {
}
