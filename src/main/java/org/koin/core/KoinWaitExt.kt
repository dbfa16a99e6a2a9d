/*
 * Provides blocking wrappers that hand this Koin to the suspend helpers onKoinStarted and
 * awaitAllStartJobs, holding the calling thread until they return.
 */
package org.koin.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.mp.KoinPlatformCoroutinesTools

/**
 * Blocking synchronous wait `runOnKoinStarted`
 */
fun Koin.runOnKoinStarted(block: suspend (Koin) -> Unit) = runBlocking {
    // this@runOnKoinStarted names the Koin receiver, because inside runBlocking a bare `this` is
    // the CoroutineScope.
    onKoinStarted(this@runOnKoinStarted, block)
}

/**
 * Blocking synchronous wait
 */
fun Koin.waitAllStartJobs(dispatcher: CoroutineDispatcher = Dispatchers.Default) {
    KoinPlatformCoroutinesTools.runBlocking(dispatcher) {
        awaitAllStartJobs(this@waitAllStartJobs)
    }
}
