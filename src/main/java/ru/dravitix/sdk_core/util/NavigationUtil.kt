package ru.dravitix.sdk_core.util

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator

// Navigator content that simply renders the current screen
internal val lambda: @Composable (Navigator) -> Unit = {
    CurrentScreen()
}
