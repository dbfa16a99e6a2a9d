/*
 * Holds fixed selector settings and gives each one to composables as State through
 * rememberUpdatedState: the remembered State object at a call site stays the same, and its value
 * is refreshed to the current field on every recomposition.
 */
package ru.dravitix.sisdn.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * Immutable selector settings. Each accessor gives the stored value back as remembered updated
 * state.
 */
class DefaultSelectorProperties(
    val enabled: Boolean,
    val shape: Shape,
    val color: Color,
    val border: BorderStroke?,
) : SelectorProperties {

    /**
     * Can only be called from composition. Each call site keeps its own remembered State.
     */
    @Composable
    override fun enabled(): State<Boolean> = rememberUpdatedState(enabled)

    @Composable
    override fun shape(): State<Shape> = rememberUpdatedState(shape)

    @Composable
    override fun color(): State<Color> = rememberUpdatedState(color)

    @Composable
    override fun border(): State<BorderStroke?> = rememberUpdatedState(border)
}
