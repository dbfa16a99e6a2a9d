package ru.dravitix.sisdn.ui.components

/** Передаёт в [onKey] значение, заранее выбранное по [actionId]. */
class KeyBoardAction(
    val onKey: (Any?) -> Unit,
    val actionId: Int
) : () -> Unit {

    override fun invoke() {
        // Any actionId other than 0 or 1 sends Remove, including negative values.
        when (actionId) {
            0 -> onKey(KeyBoard.Key.Forget)
            1 -> onKey(false)
            else -> onKey(KeyBoard.Key.Remove)
        }
    }
}
