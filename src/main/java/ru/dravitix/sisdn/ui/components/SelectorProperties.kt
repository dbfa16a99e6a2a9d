/*
 * Exposes a selector's shape, optional border, color and enabled flag, each as Compose State read
 * during composition, so readers recompose when a value changes.
 */
package ru.dravitix.sisdn.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

interface SelectorProperties {
    @Composable
    fun shape(): State<Shape>

    @Composable
    fun border(): State<BorderStroke?>

    @Composable
    fun color(): State<Color>

    @Composable
    fun enabled(): State<Boolean>
}
