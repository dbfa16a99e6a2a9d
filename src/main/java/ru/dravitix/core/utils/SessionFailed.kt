/*
 * Shared flow without replay, so emissions while nobody collects are lost.
 */
package ru.dravitix.core.utils

import kotlinx.coroutines.flow.MutableSharedFlow

val isSessionFailed = MutableSharedFlow<Boolean>()
