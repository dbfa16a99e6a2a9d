/*
 * Runs a suspending body, logs any failure, and passes every non-cancellation failure to onError,
 * so the call then returns normally.
 */
package ru.dravitix.sdk_core.services.bluetooth

import java.util.concurrent.CancellationException

import ru.dravitix.sdk_core.services.mLogger

suspend fun handleReadData(
    onError: (Throwable) -> Unit,
    body: suspend () -> Unit
) {
    try {
        body()
    } catch (e: Throwable) {
        // Cancellation must propagate; any other failure is reported to onError
        if (e is CancellationException) {
            mLogger("BluetoothHandler", "handleReadData error 1 $e")
            throw e
        }
        mLogger("BluetoothHandler.kt", "handleReadData error 2 $e")
        onError(e)
    }
}
