package ru.dravitix.sdk_core.models.selectable_model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ru.dravitix.sdk_core.util.launchIO

/**
 * Общий контракт для моделей выбора элементов списка
 * */
sealed class SelectableModel<T : SelectableItem> {
    abstract val items: List<T>
    abstract val isMandatorySelect: Boolean
    protected val scope = CoroutineScope(Dispatchers.Default)

    abstract suspend fun dropItemByDefault(item: SelectableItem)

    /**
     * Сбрасывает выбор всех элементов по умолчанию
     * */
    fun dropByDefault() {
        // Runs asynchronously, so the flags change after this returns.
        launchIO(scope) {
            items.forEach {
                dropItemByDefault(it)
            }
        }
    }

    /**
     * Сбрасывает выбор всех элементов
     * */
    fun clearAll() {
        launchIO(scope) {
            // With isMandatorySelect, item 0 stays selected even if it was not a default.
            items.forEachIndexed { index, item ->
                // Кроме первого, если выбран параметр `isMandatorySelect`, который не позволит пользователю
                // сбросить все значения в false
                item.isItemSelected.emit(index == 0 && isMandatorySelect)
            }
            // The selection follows the flags
            val kept = items.take(if (isMandatorySelect) 1 else 0)
            if (this@SelectableModel is SingleSelectableModel<T>) selectedItem.value = kept.firstOrNull()
            if (this@SelectableModel is MultipleSelectableModel<T>) mutableSelectedItems.value = kept
        }
    }
}
