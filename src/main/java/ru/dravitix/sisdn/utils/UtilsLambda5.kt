package ru.dravitix.sisdn.utils

import ru.dravitix.sisdn.models.DiabetesTypeSelectableModel

/** Оборачивает действие в обработчик без параметров. */
fun actionHandler(action: () -> Unit): () -> Unit = {
    action()
}

/** Обработчик нажатия на элемент выбора типа диабета. */
fun itemClickHandler(item: DiabetesTypeSelectableModel.Item): () -> Unit = {
    item.onItemClick()
}
