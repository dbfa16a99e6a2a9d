/*
 * Single-choice list built from every MealOccasionType entry in declaration order, each wrapped in
 * an Item, with no default selection argument.
 */
package ru.dravitix.sisdn.models

import ru.dravitix.sdk_core.models.selectable_model.SelectableItem
import ru.dravitix.sdk_core.models.selectable_model.SingleSelectableModel

class MealOccasionSelectableModel :
    SingleSelectableModel<MealOccasionSelectableModel.Item>(
        items = MealOccasionType.entries.map { Item(it) }
    ) {

    data class Item(val mealOccasionType: MealOccasionType) : SelectableItem()
}
