/*
 * Empty marker class; getPmList passes it to notInitialized for its warning.
 */
package ru.DaldeTec.SDK;

public abstract class ConciergeService$9 {
}
