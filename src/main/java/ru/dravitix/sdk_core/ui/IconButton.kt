/*
 * Wraps Material 3's OutlinedIconButton around one vector icon loaded from compose resources,
 * passing the colours, border and click handler straight through.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.vectorResource

/**
 * A round button with one icon (a compose-resources vector) and an optional border.
 */
@Composable
fun IconButton(
    iconResource: DrawableResource,
    modifier: Modifier = Modifier,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(),
    border: BorderStroke? = null,
    onClick: () -> Unit,
) {
    OutlinedIconButton(onClick = onClick, modifier = modifier, colors = colors, border = border) {
        // contentDescription is null, so the icon itself gives screen readers no label.
        Icon(imageVector = vectorResource(iconResource), contentDescription = null)
    }
}
