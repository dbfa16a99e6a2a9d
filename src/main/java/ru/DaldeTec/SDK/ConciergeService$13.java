/*
 * Empty marker class that refreshToken names in its not-initialized warning.
 */
package ru.DaldeTec.SDK;

public abstract class ConciergeService$13 {
}
