/*
 * Reads a Compose State on each call and turns its value into one result, choosing the branch by
 * the level fixed at construction.
 */
package ru.dravitix.sisdn.ui.main_screen

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import ru.dravitix.sisdn.models.NoticeShowedModel

// Shared body for several state-reading lambdas; nestedLevels selects which one runs.
class MainScreenStateReaders(
    private val receiver: State<*>,
    private val nestedLevels: Int,
) : Function0<Any?> {
    public override fun invoke(): Any? = when (nestedLevels) {
            // Level 0 counts notices whose isViewed is false; the double negation skips the viewed
            // ones, so [viewed, unviewed, unviewed] gives 2.
            0 -> run {
                var count = 0
                val iterator = (receiver.value as List<NoticeShowedModel>).iterator()
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    if (!(!element.isViewed)) continue
                    // Throws instead of returning a negative count if the Int wraps past its
                    // maximum.
                    if ((++count) < 0) {
                        throw ArithmeticException("Count overflow has happened.")
                    }
                }
                count
            }
            // Levels 1 and 2 return the value unchanged, cast to Offset.
            1 -> run {
                val value = receiver.value
                value as Offset
            }
            2 -> run {
                val value = receiver.value
                value as Offset
            }
            else -> run {
                (receiver.value as Number).toFloat() > 0f
            }
        }
}
