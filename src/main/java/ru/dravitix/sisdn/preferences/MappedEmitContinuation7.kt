/*
 * Stores the suspended state of one AppPreferencesMappedFlowCollector emit call, and once resumed
 * it calls back into that emit.
 */
package ru.dravitix.sisdn.preferences

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

/**
 * Only invokeSuspend has logic; the other public fields are slots that nothing in this class
 * reads.
 */
class MappedEmitContinuation7(
    private val owner: AppPreferencesMappedFlowCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var `L$4`: FlowCollector<*>? = null
    var `L$7`: Json.Default? = null
    var `L$8`: AppPreferences.Companion? = null
    var `L$9`: MutablePreferences? = null
    var `I$0`: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Only the sign bit changes here, so label 1 becomes Int.MIN_VALUE + 1, which is
        // -2147483647.
        this.label = this.label or Int.MIN_VALUE
        // The owner's emit runs again with a null value and this object, and its result is
        // returned as is.
        return owner.emit(null, this)
    }
}
