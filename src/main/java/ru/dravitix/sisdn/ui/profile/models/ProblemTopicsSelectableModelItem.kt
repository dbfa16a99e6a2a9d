package ru.dravitix.sisdn.ui.profile.models

import ru.dravitix.sdk_core.models.selectable_model.SelectableItem

/**
 * @property topicText - selectable item data
 */
data class ProblemTopicsSelectableModelItem(
    val topicText: String
) : SelectableItem()
