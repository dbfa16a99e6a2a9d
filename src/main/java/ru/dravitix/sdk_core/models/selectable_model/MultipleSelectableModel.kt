/*
 * Tracks a multi-item selection. The constructor marks the default items and wires each item's
 * onItemClick to toggle both its flag and selectedItems under a lock. Each change is then reported
 * through onItemsSelected on the main thread. With isMandatorySelect, the last selected item
 * cannot be deselected. dropItemByDefault restores one item's flag and the whole list to the
 * defaults.
 */
package ru.dravitix.sdk_core.models.selectable_model

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.mainThread

/**
 * Модель множественного выбора элементов списка
 * */
abstract class MultipleSelectableModel<T : SelectableItem>(
    override val items: List<T>,
    override val isMandatorySelect: Boolean = false,
    val defaultItemsSelected: List<T> = emptyList(),
    val onItemsSelected: (List<T>) -> Unit = {},
) : SelectableModel<T>() {

    internal val mutableSelectedItems = MutableStateFlow(defaultItemsSelected)
    val selectedItems: StateFlow<List<T>> = mutableSelectedItems

    init {
        // The callback receives the defaults before the mandatory check, so it runs even when the
        // constructor then throws.
        onItemsSelected(defaultItemsSelected)
        if (isMandatorySelect && defaultItemsSelected.isEmpty()) {
            throw IllegalStateException("Если выбран параметр `isMandatorySelect = true`, то параметр `defaultItemsSelected` обязателен для заполнения")
        }
        items.forEach { item ->
            if (defaultItemsSelected.contains(item)) {
                item.isItemSelected.value = true
            }

            item.onItemClick = {
                launchIO(scope) {
                    // The lock keeps each item's flag and the list in step when clicks run
                    // concurrently on the IO coroutine. The result is false only when a click
                    // tries to remove the sole item while isMandatorySelect is set. For example,
                    // with selection [A] and mandatory select, clicking A leaves [A] and reports
                    // nothing.
                    val changed = synchronized(mutableSelectedItems) {
                        // Если элемент уже выбран
                        if (item.isItemSelected.value) {
                            // Если он не один в списке выбранных элементов, либо параметр isMandatorySelect не выбран
                            if (mutableSelectedItems.value.size > 1 || !isMandatorySelect) {
                                item.isItemSelected.value = false
                                mutableSelectedItems.value = mutableSelectedItems.value - item
                                true
                            } else {
                                false
                            }
                        } else {
                            item.isItemSelected.value = true
                            mutableSelectedItems.value = mutableSelectedItems.value + item
                            true
                        }
                    }
                    if (changed) {
                        mainThread { onItemsSelected(mutableSelectedItems.value) }
                    }
                }

            }
        }
    }

    override suspend fun dropItemByDefault(item: SelectableItem) {
        item.isItemSelected.emit(defaultItemsSelected.contains(item))
        // The whole list is reset on every call, so after dropByDefault visits each item the
        // selection equals defaultItemsSelected.
        mutableSelectedItems.value = defaultItemsSelected
    }
}
