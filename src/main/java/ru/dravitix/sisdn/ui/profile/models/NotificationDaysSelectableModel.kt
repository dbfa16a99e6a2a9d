/*
 * Tracks which weekdays are chosen for notifications. init marks the default items and gives each
 * Item a click handler that flips its own flag and rebuilds selectedItems from items.
 */
package ru.dravitix.sisdn.ui.profile.models

import kotlinx.coroutines.flow.MutableStateFlow
import ru.dravitix.sdk_core.models.selectable_model.SelectableItem
import ru.dravitix.sdk_core.ui.patient_calendar.DayOfWeek

class NotificationDaysSelectableModel(
    val items: List<Item>,
    val defaultItemsSelected: List<Item>
) {

    val onItemsSelected: (List<Item>) -> Unit = {}
    val selectedItems = MutableStateFlow<List<Item>>(defaultItemsSelected)

    init {
        onItemsSelected(defaultItemsSelected)
        items.forEach { item ->
            if (defaultItemsSelected.contains(item)) {
                item.isItemSelected.value = true
            }
            item.onItemClick = {
                item.isItemSelected.value = !item.isItemSelected.value
                selectedItems.value = items.filter { it.isItemSelected.value }
                onItemsSelected(selectedItems.value)
            }
        }
    }

    data class Item(val dayOfWeek: DayOfWeek) : SelectableItem()

}
