package ru.dravitix.sisdn.ui.profile.models

import ru.dravitix.sdk_core.models.selectable_model.SelectableItem
import ru.dravitix.sdk_core.models.selectable_model.SingleSelectableModel

/**
 * Topics of a problem report; one topic is picked at a time.
 */
class ProblemTopicsSelectableModel(
    items: List<Item>,
) : SingleSelectableModel<ProblemTopicsSelectableModel.Item>(items) {

    /**
     * @property topicText - selectable item data
     */
    data class Item(
        val topicText: String
    ) : SelectableItem()
}
