package ru.dravitix.sdk_core.models.selectable_model

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.mainThread

/**
 * Класс [SingleSelectableModel] дает возможность реализовать ситуацию, в которой возможен выбор только одноого значения.
 *
 * @param T: [SelectableItem].
 * @property defaultItemSelected Выбранное по умолчанию значение из [itemList].
 * @property isMandatorySelect Параметр отвечает за возможность отключения кнопки [SelectableItem.isItemSelected]
 * @property itemList Список содержит все [SelectableItem], доступных для выбора. [isItemSelected] определяет
 * выбран элемент или нет.
 * @property onItemSelected Вызывается при выборе элемента или при снятии выбора (с null).
 * @property dropItemByDefault Переопределение функции для установки выбранного [defaultItemSelected] значения по умолчанию.
 */
abstract class SingleSelectableModel<T : SelectableItem>(
    items: List<T>,
    override val isMandatorySelect: Boolean = false,
    val defaultItemSelected: T? = null,
    val onItemSelected: (item: T?) -> Unit = {}
) :
    SelectableModel<T>() {

    private val itemList = items
    override val items: List<T>
        get() = itemList


    val selectedItem = MutableStateFlow(defaultItemSelected)

    private val selectionMutex = Mutex()

    init {
        // The callback fires with the default before validation, so it runs even when the
        // constructor then throws.
        onItemSelected(defaultItemSelected)
        // A mandatory selection needs a non-null default, otherwise one item could never stay
        // selected.
        if (isMandatorySelect && defaultItemSelected == null)
            throw IllegalStateException("Если выбран параметр `isMandatorySelect = true`, то параметр `defaultItemSelected` обязателен для заполнения")
        items.forEach { item ->
            if (item == defaultItemSelected)
                item.isItemSelected.value = true
            item.onItemClick = {
                scope.launchIO { selectionMutex.withLock {
                    if (item.isItemSelected.value) {
                        // Если выбор обязателен - то кнопка не выбирусуется (повторно выбрать
                        // чтоб отключить нельзя)
                        if (isMandatorySelect) return@launchIO
                        item.isItemSelected.value = false
                        selectedItem.value = null
                        mainThread { onItemSelected(null) }
                    } else {
                        item.isItemSelected.value = true
                        selectedItem.value = item
                        mainThread { onItemSelected(item) }
                        // Снимаем выбор со всех остальных элементов
                        items.forEach {
                            if (it != item)
                                it.isItemSelected.value = false
                        }
                    }
                } }
            }
        }
    }


    /**
     * Функция возвращает выбранный [SelectableItem] или null, если ничего не выбрано
     */
    @JvmName("getSelectedItemState")
    fun getSelectedItem() = selectedItem as StateFlow<T?>

    override suspend fun dropItemByDefault(item: SelectableItem) {
        // Items are compared by equality; with a null default every item is set to unselected.
        if (item == defaultItemSelected) {
            item.isItemSelected.emit(true)
        } else
            item.isItemSelected.emit(false)
        selectedItem.value = defaultItemSelected
    }


}
