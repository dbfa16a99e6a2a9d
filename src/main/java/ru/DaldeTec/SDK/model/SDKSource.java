/*
 * Enumerates five SDK service names: queue, network, JSON parsing, cache and Bluetooth.
 */
package ru.DaldeTec.SDK.model;

public enum SDKSource {
    QueueService,
    NetService,
    JsonParse,
    CacheService,
    BluetoothService
}
