/*
 * Bundles what a dialog needs into one immutable value compared field by field: title, buttons,
 * dismiss callback, width, alignment, outer and inner padding, and composable content. hashCode
 * and toString also keep a slot for a description, which the model has no field for, so that slot
 * is always null there.
 */
package ru.dravitix.sdk_core.models

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp

import ru.dravitix.sdk_core.services.message.alerts.DefaultAlert
import ru.dravitix.sdk_core.services.message.alerts.DialogPadding

class BaseDialogModel(
    val title: Any?,
    val buttons: List<DefaultAlert>,
    val onDismissRequest: () -> Unit,
    val width: Dp,
    val align: Alignment,
    val paddingOuter: DialogPadding,
    val paddingInner: DialogPadding,
    val content: @Composable () -> Unit,
) {
    /**
     * The dismiss callback and content are function objects, so two models are equal only when
     * those function objects compare equal too, not just when the other fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseDialogModel) return false
        return title == other.title &&
            buttons == other.buttons &&
            onDismissRequest == other.onDismissRequest &&
            width == other.width &&
            align == other.align &&
            paddingOuter == other.paddingOuter &&
            paddingInner == other.paddingInner &&
            content == other.content
    }

    override fun hashCode(): Int {
        // Title may be of any type or null; a null title starts the hash at 0.
        var result = title?.hashCode() ?: 0
        // The description is always null and contributes 0
        result = 31 * result
        result = 31 * result + buttons.hashCode()
        result = 31 * result + onDismissRequest.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + align.hashCode()
        result = 31 * result + paddingOuter.hashCode()
        result = 31 * result + paddingInner.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String =
        "BaseDialogModel(title=$title, desc=null, buttons=$buttons, onDismissRequest=$onDismissRequest, " +
            "width=$width, align=$align, paddingOuter=$paddingOuter, paddingInner=$paddingInner, content=$content)"
}
