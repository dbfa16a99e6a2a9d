/*
 * Offers every ActivenessOccasionEvent as a single-choice list: each entry, in declaration order,
 * is wrapped in an Item, with no default selection argument.
 */
package ru.dravitix.sisdn.models

import ru.dravitix.sdk_core.models.selectable_model.SelectableItem
import ru.dravitix.sdk_core.models.selectable_model.SingleSelectableModel

class ActivenessOccasionEventSelectableModel :
    SingleSelectableModel<ActivenessOccasionEventSelectableModel.Item>(
        items = ActivenessOccasionEvent.entries.map { Item(it) }
    ) {

    data class Item(val activenessOccasionEvent: ActivenessOccasionEvent) : SelectableItem()

}
