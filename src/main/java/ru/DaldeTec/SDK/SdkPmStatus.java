/*
 * Session and assignment states, from no session through to assigned.
 */
package ru.DaldeTec.SDK;

public enum SdkPmStatus {
    NoSession,
    PmNotPresent,
    PmNotAssigned,
    PmAssigned
}
