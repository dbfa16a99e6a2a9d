/*
 * Lets a root screen register handlers for toasts, bottom sheets and dialogs, and gives callers
 * functions that forward to those handlers. Each show function does nothing while its handler is
 * null. The three observable hooks throw if they are given a new non-null handler while one is
 * already set, so each must be set once or cleared to null first. Dialogs are hidden by clearing
 * baseDialogFlow, while bottom sheets are hidden through onHideBottomSheet.
 */
package ru.dravitix.sdk_core.services.message

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.properties.Delegates
import ru.dravitix.sdk_core.models.BaseDialogModel
import ru.dravitix.sdk_core.services.message.alerts.DefaultAlert
import ru.dravitix.sdk_core.services.message.alerts.DialogPadding

fun showToast(message: Any) {
    onToast?.invoke(message)
}

/**
 * Setting this to null is always allowed, so a root screen can clear it and then register again
 * without throwing.
 */
internal var onToast: ((Any) -> Unit)? by Delegates.observable(
    null,
    onChange = { _, oldValue, newValue ->
        if (oldValue != null && newValue != null)
            throw IllegalStateException("onToast должен быть установлен единожды на корневом экране")
    })

internal var onBottomSheet: ((Any?, Any?, List<Any?>, Any?) -> Unit)? by Delegates.observable(
    null,
    onChange = { _, oldValue, newValue ->
        if (oldValue != null && newValue != null)
            throw IllegalStateException("onBottomSheet должен быть установлен единожды на корневом экране")
    })

fun showBottomSheet(
    title: Any? = null,
    component: @Composable () -> Unit
) {
    // The second and third slots get null and an empty list, and the composable goes in the fourth
    // slot as Any?.
    onBottomSheet?.invoke(title, null, emptyList(), component)
}

val baseDialogFlow: MutableStateFlow<BaseDialogModel?> = MutableStateFlow(null)

internal var onDialog:
        ((
    Any?,
    List<DefaultAlert>,
    onDismissRequest: () -> Unit,
    dialogWidth: Dp,
    alignment: Alignment,
    padding: DialogPadding,
    ext: DialogPadding,
    content: @Composable () -> Unit
) -> Unit)? by Delegates.observable(null, onChange = { _, oldValue, newValue ->
    if (oldValue != null && newValue != null)
        throw IllegalStateException("onDialog должен быть установлен единожды на корневом экране")
})

fun showDialog(
    title: Any? = null,
    dialogWidth: Dp = 320.dp,
    alignment: Alignment = Alignment.Center,
    onDismissAction: () -> Unit = { hideDialog() },
    content: @Composable () -> Unit
) {
    // The two paddings are fixed here: 16 on all sides for the first, and 16, 24, 16, 24 for the
    // second.
    onDialog?.invoke(
        title,
        emptyList(),
        onDismissAction,
        dialogWidth,
        alignment,
        DialogPadding(16f, 16f, 16f, 16f),
        DialogPadding(16f, 24f, 16f, 24f),
        content
    )
}

fun hideDialog() {
    // The default onDismissAction in showDialog comes here, and it does not go through onDialog.
    baseDialogFlow.value = null
}

var onHideBottomSheet: (() -> Unit)? = null

fun hideBottomSheet() {
    // invoke returns Unit, which is never null, so the elvis throws only when no hook is set.
    onHideBottomSheet?.invoke() ?: throw IllegalStateException("onHideBottomSheet должен быть установлен единожды на корневом экране")
}
