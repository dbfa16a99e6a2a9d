/*
 * Acts as one BiConsumer whose mode is set by classId and whose key and value are cast to suit
 * that mode. Modes 0 and 1 treat the key as an observation UUID and fill the captured list. Each
 * id whose observation is still cached is evicted and added to that list. Any other mode prints
 * the success result or the error message.
 */
package ru.DaldeTec.SDK

import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.function.BiConsumer
import ru.DaldeTec.SDK.model.Observation
import ru.DaldeTec.SDK.model.ObservationError

class NetServiceConsumer(private val classId: Int, private  val captured: Any?) : BiConsumer<Any?, Any?> {

    // classId 0 collects observation errors, 1 collects observations, anything else reports a future's outcome
    override fun accept(key: Any?, value: Any?) {


        when (classId) {
            0 -> {
                // The captured list gets each cached observation paired with its error text, and
                // the cache entry is removed as it is collected. An id with no cached observation
                // is skipped, so a repeated id is added only once.
                val observationsErrors = captured as ArrayList<ObservationError>
                val id = key as UUID
                val err = value as String

                val observation = CacheService.getObservation(id)
                if (observation != null) {
                    CacheService.removeFromCache(id)
                    observationsErrors.add(ObservationError(err, observation))
                }
            }

            // Works like mode 0, but only the observation itself is kept.
            1 -> {
                val observationList = captured as ArrayList<Observation>
                val id = key as UUID
                val error = value as String

                val observation = CacheService.getObservation(id)
                if (observation != null) {
                    CacheService.removeFromCache(id)
                    observationList.add(observation)
                }
            }

            else -> {
                // The key and value are read in the (result, throwable) order, and a null
                // throwable counts as success.
                val future = captured as CompletableFuture<*>
                val result = key as String?
                val e = value as Throwable?

                if (e == null) {
                    println("Success! Result: " + result)
                } else {
                    System.err.println("Error: " + e.message)
                }
            }
        }
    }
}
