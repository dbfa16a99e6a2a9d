/*
 * Keeps the same list of removable time entries as TimeModel, but starts empty and carries an
 * optional title resource instead of a starting time.
 */
package ru.dravitix.core.models

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalTime
import org.jetbrains.compose.resources.StringResource

class TimeModel2(
    val title: StringResource? = null
) {
    data class Item(
        val localTime: MutableStateFlow<LocalTime?>,
        val onRemove: (item: Item) -> Unit
    )

    private val _items = MutableStateFlow<List<Item>>(listOf())
    val items = _items.asStateFlow()

    fun addTakeTime(localTime: LocalTime) {
        _items.tryEmit(
            _items.value + Item(
                localTime = MutableStateFlow(localTime)
            ) {
                removeTakeTime(it)
            }
        )
    }

    /**
     * Entries cleared here keep their callbacks, and calling one later only subtracts from the
     * current list, so nothing changes if the entry is gone.
     */
    fun clearTakeTime() {
        _items.tryEmit(
            emptyList()
        )
    }

    private fun removeTakeTime(item: Item) {
        _items.tryEmit(_items.value - item)
    }
}
