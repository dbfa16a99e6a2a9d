// Stand-in for Voyager's bottom-sheet navigator (cafe.adriel.voyager:voyager-bottom-sheet-navigator):
// the one served version (1.0.0-rc03) calls a ModalBottomSheet API that the served Compose material
// (1.12.1) no longer has. The members the app calls: a modal sheet around the app's content that
// shows one screen at a time (show, replaceAll, hide), reached through LocalBottomSheetNavigator.
package cafe.adriel.voyager.navigator.bottomSheet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
class BottomSheetNavigator internal constructor(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
) {
    internal var screen by mutableStateOf<Screen?>(null)

    val isVisible: Boolean get() = sheetState.isVisible

    fun show(screen: Screen) {
        this.screen = screen
        scope.launch { sheetState.show() }
    }

    /**
     * In this stub replaceAll also opens the sheet, while Voyager's BottomSheetNavigator takes
     * replaceAll from its screen stack, which only swaps the screens and leaves the sheet's
     * visibility as it is.
     */
    fun replaceAll(screen: Screen) = show(screen)

    fun hide() {
        scope.launch { sheetState.hide() }
    }
}

val LocalBottomSheetNavigator = staticCompositionLocalOf<BottomSheetNavigator> {
    error("BottomSheetNavigator not provided")
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheetNavigator(
    modifier: Modifier = Modifier,
    sheetShape: Shape = RectangleShape,
    content: @Composable (BottomSheetNavigator) -> Unit,
) {
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val scope = rememberCoroutineScope()
    val navigator = remember(state, scope) { BottomSheetNavigator(state, scope) }
    // A closed sheet forgets its screen
    LaunchedEffect(state.isVisible) { if (!state.isVisible) navigator.screen = null }
    CompositionLocalProvider(LocalBottomSheetNavigator provides navigator) {
        ModalBottomSheetLayout(
            sheetState = state,
            modifier = modifier,
            sheetShape = sheetShape,
            sheetContent = {
                val screen = navigator.screen
                if (screen == null) Spacer(Modifier.height(1.dp))
                else key(screen) { Navigator(screen) }
            },
        ) { content(navigator) }
    }
}
