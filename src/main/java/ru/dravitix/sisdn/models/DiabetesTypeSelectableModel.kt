/*
 * Single-choice list over all DiabetesType entries in declaration order; the caller's
 * itemSelected, which may be null, is passed on as the default selection.
 */
package ru.dravitix.sisdn.models

import ru.dravitix.sdk_core.models.selectable_model.SelectableItem
import ru.dravitix.sdk_core.models.selectable_model.SingleSelectableModel

class DiabetesTypeSelectableModel(itemSelected: Item?) :
    SingleSelectableModel<DiabetesTypeSelectableModel.Item>(
        items = DiabetesType.entries.map { Item(it) },
        defaultItemSelected = itemSelected
    ) {

    data class Item(val diabetesType: DiabetesType) : SelectableItem()
}
