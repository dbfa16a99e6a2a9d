/*
 * Draws the caller's content in a box and lays a centered progress spinner over it while either
 * loading flag is true.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun BoxLoading(
    isLoading: Boolean = false,
    modifier: Modifier = Modifier,
    // The name the screens also use for isLoading.
    loading: Boolean = false,
    content: @Composable () -> Unit
) {
    val isLoading = isLoading || loading
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        content()
        // The spinner is drawn after content so it sits on top, and align(Center) overrides the
        // box's top-start default for this child only.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
