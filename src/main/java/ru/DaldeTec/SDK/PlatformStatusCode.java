/*
 * Outcomes reported to the callback after sending data to the platform.
 */
package ru.DaldeTec.SDK;

public enum PlatformStatusCode {
    Success,
    Failed,
    NoDataSend,
    DataCached
}
