/*
 * Single-selection model over notice types that falls back to the first item when no selection is
 * passed.
 */
package ru.dravitix.sisdn.ui.profile.models

import ru.dravitix.sdk_core.models.selectable_model.SelectableItem
import ru.dravitix.sdk_core.models.selectable_model.SingleSelectableModel
import ru.dravitix.sisdn.models.NoticeType

class NotificationTypeSelectableModel(
    _items: List<Item>,
    itemSelected: Item?,
) : SingleSelectableModel<NotificationTypeSelectableModel.Item>(
    _items,
    true,
    itemSelected ?: _items[0],
) {
    data class Item(
        val noticeType: NoticeType
    ) : SelectableItem()
}
