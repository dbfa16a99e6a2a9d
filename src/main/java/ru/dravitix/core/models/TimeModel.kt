/*
 * Keeps an observable list of time entries, each with its own mutable time flow and a remove
 * callback bound to this model, starting with one entry that holds the constructor's time, which
 * may be null.
 */
package ru.dravitix.core.models

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalTime

class TimeModel(
    private val localTime: LocalTime? = null
) {
    data class Item(
        val localTime: MutableStateFlow<LocalTime?>,
        val onRemove: (item: Item) -> Unit
    )

    private val _items = MutableStateFlow<List<Item>>(listOf())
    val items = _items.asStateFlow()

    init {
        _items.tryEmit(
            listOf(
                Item(
                    localTime = MutableStateFlow(localTime)
                ) {
                    removeTakeTime(it)
                }
            )
        )
    }

    fun addTakeTime(localTime: LocalTime) {
        _items.tryEmit(
            _items.value + Item(
                localTime = MutableStateFlow(localTime)
            ) {
                removeTakeTime(it)
            }
        )
    }

    fun clearTakeTime() {
        _items.tryEmit(
            emptyList()
        )
    }

    private fun removeTakeTime(item: Item) {
        // minus drops the first entry equal to item by data-class equality, and tryEmit on a
        // MutableStateFlow always sets the new list.
        _items.tryEmit(_items.value - item)
    }
}
