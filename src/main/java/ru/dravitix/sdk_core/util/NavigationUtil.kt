package ru.dravitix.sdk_core.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator

// Navigator content that simply renders the current screen
internal val lambda: @Composable (Navigator) -> Unit = {
    CurrentScreen()
}

/**
 * Back-press handlers by screen class simple name. A handler returns whether the navigator may pop
 * the screen. A process-wide map that keeps insertion order and has no synchronization.
 */
val navigatorBackPressedCallBacks = LinkedHashMap<String?, (Screen) -> Boolean>()

/**
 * A Navigator starting at screen whose back press asks the handler registered for the current
 * screen's class; with no handler the screen is popped.
 */
@Composable
fun NavigatorWithBackPressed(screen: Screen, content: @Composable (Navigator) -> Unit = lambda) {
    val onBackPressed: (Screen) -> Boolean = remember {
        { current -> navigatorBackPressedCallBacks[current::class.simpleName]?.invoke(current) ?: true }
    }
    Navigator(screen, onBackPressed = onBackPressed, content = content)
}
