package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.ui.Modifier
import ru.dravitix.sdk_core.util.debouncedClickable as utilDebouncedClickable

/**
 * The screens import debouncedClickable from this package; it is the one in sdk_core.util.
 */
fun Modifier.debouncedClickable(
    debounceTime: Long = 1000,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    indication: Indication = ripple(bounded = true),
    onClick: () -> Unit
): Modifier = utilDebouncedClickable(debounceTime, enabled, interactionSource, indication, onClick)
