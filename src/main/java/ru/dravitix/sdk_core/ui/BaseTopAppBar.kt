/*
 * Builds a Material 3 top app bar for Compose screens that run inside a Voyager navigator. It has
 * three optional parts: a text title, one clickable navigation icon and a row of action icons
 * built from TopBarActionModel entries. With no navigationAction, the navigation icon pops the
 * current screen from the navigator. Actions are drawn in list order, and their clicks go through
 * debouncedClickable.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.util.debouncedClickable

/**
 * Parts left null or empty leave their slot empty. The bar still renders when every optional
 * argument is left out.
 */
@Composable
fun BaseTopAppBar(
    topAppBarColors: TopAppBarColors,
    modifier: Modifier = Modifier,
    title: Any? = null,
    navigationIcon: ImageVector? = null,
    navigationAction: (() -> Unit)? = null,
    actions: List<TopBarActionModel> = emptyList(),
) {
    // The navigator is read on every composition, even when navigationAction is given, so calling
    // this outside a Voyager Navigator throws right away.
    val navigator = LocalNavigator.currentOrThrow

    // The 56.dp height is chained after the caller's modifier, so it is applied on top of whatever
    // the caller passed in.
    TopAppBar(
        title = {
            title?.let { titleContent ->
                Box(
                    modifier = Modifier.fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // A String is shown as is and a StringResource is resolved for the current
                    // locale. Any other value falls back to toString(), so passing the Int 5 shows
                    // "5".
                    Text(
                        text = when (titleContent) {
                            is String -> titleContent
                            is StringResource -> stringResource(titleContent)
                            else -> titleContent.toString()
                        },
                    )
                }
            }
        },
        modifier = modifier.height(56.dp),
        navigationIcon = {
            navigationIcon?.let { navigationIcon ->
                Box(
                    modifier = Modifier.fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The clickable comes before the 8.dp padding. This makes the whole 40.dp box
                    // respond to taps, while the glyph is drawn inset to 24.dp. The ripple is
                    // unbounded, so it spreads past the box.
                    Icon(
                        imageVector = navigationIcon,
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = false),
                                onClick = {
                                    // Without a custom action the back icon pops the current screen
                                    navigationAction?.invoke() ?: navigator.pop()
                                }
                            )
                            .padding(8.dp)
                    )
                }
            }
        },
        actions = {
            actions.forEach { action ->
                val actionModifier = Modifier
                    .size(56.dp)
                    .padding(16.dp)
                    .fillMaxSize()
                    .debouncedClickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false, radius = 32.dp),
                        onClick = { action.onActionClick() }
                    )
                // Only ImageVector and Painter can be drawn, and any other image type throws
                // during composition. The modifier chain is 56.dp minus 16.dp of padding on each
                // side, which leaves a 24.dp icon. The click handler is attached to that inner
                // area, and the 32.dp ripple reaches past it.
                when (action.image) {
                    is ImageVector -> Icon(
                        imageVector = action.image,
                        contentDescription = null,
                        modifier = actionModifier,
                        tint = action.tintColor,
                    )

                    is Painter -> Icon(
                        painter = action.image,
                        contentDescription = null,
                        modifier = actionModifier,
                        tint = action.tintColor,
                    )

                    else -> throw IllegalStateException("Actions image может быть Painter или ImageVector")
                }
            }
        },
        colors = topAppBarColors,
    )
}
