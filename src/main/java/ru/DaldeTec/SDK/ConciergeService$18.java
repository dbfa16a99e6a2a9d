/*
 * Empty marker class that sendLogs names in its not-initialized warning and exception.
 */
package ru.DaldeTec.SDK;

public abstract class ConciergeService$18 {
}
