/*
 * Holds an untyped image, its tint and click handler for a top-bar action.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.ui.graphics.Color

data class TopBarActionModel(
    val image: Any,
    val tintColor: Color,
    val onActionClick: () -> Unit
)
