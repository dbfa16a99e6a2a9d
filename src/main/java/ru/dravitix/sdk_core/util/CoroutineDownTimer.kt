package ru.dravitix.sdk_core.util

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Countdown on coroutines (the SMS-code resend timer). Each call of [flow] starts a fresh countdown
 * that emits the remaining milliseconds once per [intervalMs], from [durationMs] down to 0, then
 * completes.
 */
class CoroutineDownTimer(
    private val durationMs: Long = 60_000L,
    private val intervalMs: Long = 1_000L,
) {
    fun flow(): Flow<Long> = flow {
        var left = durationMs
        while (left > 0) {
            emit(left)
            delay(intervalMs)
            left -= intervalMs
        }
        emit(0L)
    }
}
