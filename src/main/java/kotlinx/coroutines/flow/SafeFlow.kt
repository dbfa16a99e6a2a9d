/*
 * Stores one block and an integer tag, and `collect` picks how the block produces values from that
 * tag. Tag 0 runs a suspending collector lambda through a `SafeCollector`. Tags 4 and 5 emit the
 * elements of an `Iterable` or `Array` in order. Tags 1, 2, 3, 6, 7 and 8 collect another flow
 * through a wrapping collector, and any other tag combines an array of flows. A block whose
 * runtime type does not match its tag makes the unchecked cast throw `ClassCastException`.
 */
package kotlinx.coroutines.flow

import com.dokar.sonner.ItemHeightProviderMapNotNull
import com.dokar.sonner.ToasterCollector
import com.norlenex.kable.ConnectionCollector
import io.ktor.client.HttpClientArrayFactory
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.SubscriptionCountStateFlow
import kotlinx.coroutines.flow.internal.combineInternal
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import ru.dravitix.sisdn.ui.meal.CombineTransform

// Several flow kinds share this class; classId selects how block is collected.
class SafeFlow(
    @JvmField val classId: Int,
    @JvmField val block: Any?,
) : Flow<Any?> {

    /**
     * This constructor fixes the tag at 0, so the block is run as a collector lambda.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(0, block)

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (classId) {
            0 -> {
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (block as suspend FlowCollector<Any?>.() -> Unit)(safeCollector)
                } finally {
                    // Runs even if the block throws, so the intercepted continuation is released
                    // on every exit.
                    safeCollector.releaseIntercepted()
                }
            }
            1 -> {
                (block as Flow<Any?>).collect(ConnectionCollector(collector, 1))
            }
            2 -> {
                (block as ChannelFlow<Any?>).collect(ConnectionCollector(collector, 6))
            }
            3 -> {
                (block as Flow<Any?>).collect(ConnectionCollector(collector, 8))
            }
            4 -> {
                // Emits one element per iteration, so an empty `Iterable` completes without
                // emitting.
                for (e in block as Iterable<*>) {
                    collector.emit(e)
                }
            }
            5 -> {
                for (e in block as Array<*>) {
                    collector.emit(e)
                }
            }
            6 -> {
                (block as ItemHeightProviderMapNotNull).collect(ConnectionCollector(collector, 9))
            }
            7 -> {
                // Collecting a shared flow never completes normally.
                val hasValue = Ref.BooleanRef()
                (block as SubscriptionCountStateFlow).collect(ToasterCollector(13, hasValue, collector))
            }
            8 -> {
                (block as ItemHeightProviderMapNotNull).collect(ConnectionCollector(collector, 10))
            }
            else -> {
                // Every unmatched tag lands here, including negative ones, so the block must be an
                // array of flows.
                val flows = block as Array<out Flow<Any?>>
                collector.combineInternal(
                    flows,
                    CombineTransform(flows, 0),
                    HttpClientArrayFactory(3, null, 7),
                )
            }
        }
    }
}
