/*
 * LogsService has no fields or methods, so it holds no state.
 */
package ru.dravitix.sdk_core.services;

public final class LogsService {
}
