package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ru.dravitix.sdk_core.models.BaseScreenModel

/**
 * The root box of a screen: lays out the content over the whole box and, while the screen model's
 * isLoading is true, shows a spinner in the middle over it (the content stays composed).
 *
 * The screens name the model model, screenModel, viewModel, baseScreenModel or stateHolder, the
 * loading switch showLoading or withProgress, and the content content, innerContent or innerBox:
 * each group is one value, the first non-null one is taken.
 */
@Composable
fun BaseBox(
    model: BaseScreenModel? = null,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment? = null,
    showLoading: Boolean = true,
    propagateMinConstraints: Boolean = false,
    screenModel: BaseScreenModel? = null,
    viewModel: BaseScreenModel? = null,
    baseScreenModel: BaseScreenModel? = null,
    stateHolder: BaseScreenModel? = null,
    withProgress: Boolean = showLoading,
    innerContent: (@Composable BoxScope.() -> Unit)? = null,
    innerBox: (@Composable BoxScope.() -> Unit)? = null,
    content: (@Composable BoxScope.() -> Unit)? = null
) {
    val screenModelFinal = model ?: screenModel ?: viewModel ?: baseScreenModel ?: stateHolder
    val isLoading = screenModelFinal?.isLoading?.collectAsState()?.value == true
    Box(
        modifier = modifier,
        contentAlignment = contentAlignment ?: Alignment.TopStart,
        propagateMinConstraints = propagateMinConstraints
    ) {
        (content ?: innerContent ?: innerBox)?.invoke(this)
        // Drawn after the content, so the spinner lies over it.
        if (showLoading && withProgress && isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
