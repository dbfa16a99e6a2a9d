/*
 * Wraps composable content in MaterialTheme with app colors and shapes. It starts from the
 * enclosing theme's colors and shapes and overrides chosen colors with this package's constants.
 * All three shape sizes get zero-size cut corners, so components using theme shapes are square.
 */
package ru.dravitix.core

import androidx.compose.foundation.shape.AbsoluteCutCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import ru.dravitix.sdk_core.colorError
import ru.dravitix.sdk_core.colorWhite

@Composable
fun BaseTheme(
    content: @Composable () -> Unit
) {
    // copy keeps every color not named here, such as onPrimary and onBackground, from the
    // enclosing MaterialTheme.
    val colors = MaterialTheme.colors.copy(
        primary = colorPrimary,
        primaryVariant = colorPrimaryVariant,
        secondary = colorSecondary,
        secondaryVariant = colorSecondaryVariant,
        background = colorWhite,
        surface = colorSurface,
        error = colorError,
        onSecondary = colorOnSecondary,
    )

    val shapes = MaterialTheme.shapes.copy(
        small = AbsoluteCutCornerShape(0.dp),
        medium = AbsoluteCutCornerShape(0.dp),
        large = AbsoluteCutCornerShape(0.dp)
    )


    MaterialTheme(
        colors = colors,
        shapes = shapes,
        content = content
    )
}
