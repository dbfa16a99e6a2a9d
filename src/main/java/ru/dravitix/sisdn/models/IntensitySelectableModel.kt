/*
 * Keeps a list of selectable items, tracks the current choice in a state flow, and keeps each
 * item's selected flag in step with that choice. The init block marks the default item and wires
 * every item's click handler before any click can happen. The no-argument constructor lists every
 * Intensity. The other constructor lists every DiabetesType and preselects the item it is given.
 */
package ru.dravitix.sisdn.models

import kotlinx.coroutines.flow.MutableStateFlow
import ru.dravitix.sdk_core.models.selectable_model.SelectableItem

class IntensitySelectableModel(
    val items: ArrayList<SelectableItem>,
    val isMandatorySelect: Boolean = false,
    val defaultItemSelected: SelectableItem? = null,
    val onItemSelected: (item: SelectableItem) -> Unit = {}
) {

    constructor() : this(
        items = Intensity.entries.map { Item(it) } as ArrayList<SelectableItem>
    )

    // Passing null leaves selectedItem null and no item marked until a click.
    constructor(item: DiabetesTypeSelectableModel.Item?) : this(
        items = DiabetesType.entries.map { DiabetesTypeSelectableModel.Item(it) } as ArrayList<SelectableItem>,
        defaultItemSelected = item
    )

    // Starts as defaultItemSelected, so it stays null until the first click when no default is
    // given.
    val selectedItem = MutableStateFlow(defaultItemSelected)

    init {
        // A mandatory selection needs a default item; without one, error throws
        // IllegalStateException and construction fails.
        if (isMandatorySelect && defaultItemSelected == null) {
            error("Если выбран параметр `isMandatorySelect = true`, то параметр `defaultItemSelected` обязателен для заполнения")
        }

        items.forEach { item ->
            if (item == defaultItemSelected) {
                item.isItemSelected.value = true
            }

            // The clicked item becomes the selected value and the only one shown as chosen;
            // onItemSelected is then called with it.
            item.onItemClick = {
                selectedItem.value = item
                items.forEach { it.isItemSelected.value = it == item }
                onItemSelected(item)
            }
        }
    }

    // Equality and hash use only intensity, so two Items for the same Intensity compare equal.
    class Item(val intensity: Intensity) : SelectableItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item) return false
            return intensity == other.intensity
        }

        override fun hashCode(): Int {
            return intensity.hashCode()
        }

        override fun toString(): String {
            return "Item(intensity=$intensity)"
        }
    }
}
