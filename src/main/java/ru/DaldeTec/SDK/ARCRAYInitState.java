/*
 * Holds a static flag that is false by default; ARCRAYConnect only names this class in its
 * not-initialized warning.
 */
package ru.DaldeTec.SDK;

public abstract class ARCRAYInitState {
    public static boolean initialize = false;
}
