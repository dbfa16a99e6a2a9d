/*
 * Hosts an app's root Compose UI. It applies a Material theme built from the given colors, wires
 * global message handlers to a toaster, a dialog flow and a bottom-sheet navigator, then shows the
 * screen stack. The handlers are top-level variables set during composition, and each one funnels
 * into state owned here. Dialogs travel through baseDialogFlow: a handler emits a model, this
 * screen collects it and renders BaseDialog until dismissal emits null. Leaving composition clears
 * all four handlers, so a later AppScreen can register its own.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.AbsoluteCutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.transitions.SlideTransition

import coil3.ImageLoader
import coil3.compose.setSingletonImageLoaderFactory
import coil3.request.crossfade
import coil3.util.DebugLogger

import com.dokar.sonner.Toaster
import com.dokar.sonner.ToasterDefaults
import com.dokar.sonner.rememberToasterState

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

import ru.dravitix.sdk_core.models.BaseDialogModel
import ru.dravitix.sdk_core.services.message.baseDialogFlow
import ru.dravitix.sdk_core.services.message.onBottomSheet
import ru.dravitix.sdk_core.services.message.onDialog
import ru.dravitix.sdk_core.services.message.onHideBottomSheet
import ru.dravitix.sdk_core.services.message.onToast
import ru.dravitix.sdk_core.services.message.alerts.BaseDialog
import ru.dravitix.sdk_core.services.message.alerts.BaseSheet
import ru.dravitix.sdk_core.services.message.alerts.DefaultAlert
import ru.dravitix.sdk_core.util.NavigatorWithBackPressed
import ru.dravitix.sdk_core.util.launchMain

/**
 * Rebuilds Typography from the ambient theme's fifteen styles, passed positionally in the
 * constructor's display, headline, title, body and label order, so the default typography argument
 * matches the surrounding theme.
 */
@Composable
private fun AppTypography() = Typography(
    MaterialTheme.typography.displayLarge,
    MaterialTheme.typography.displayMedium,
    MaterialTheme.typography.displaySmall,
    MaterialTheme.typography.headlineLarge,
    MaterialTheme.typography.headlineMedium,
    MaterialTheme.typography.headlineSmall,
    MaterialTheme.typography.titleLarge,
    MaterialTheme.typography.titleMedium,
    MaterialTheme.typography.titleSmall,
    MaterialTheme.typography.bodyLarge,
    MaterialTheme.typography.bodyMedium,
    MaterialTheme.typography.bodySmall,
    MaterialTheme.typography.labelLarge,
    MaterialTheme.typography.labelMedium,
    MaterialTheme.typography.labelSmall
)

/**
 * When typography is null, the ambient theme's typography is used. onSlideTransition receives each
 * navigator after its slide transition is set up.
 */
@Composable
fun AppScreen(
    colorPrimary: Color,
    colorSecondary: Color,
    colorBackground: Color,
    colorError: Color,
    startScreen: Screen,
    typography: Typography? = AppTypography(),
    onSlideTransition: (navigator: Navigator) -> Unit = {},
    onDispose: (() -> Unit)? = {}
) {
    // Sets the app-wide Coil image loader, with crossfade enabled and requests logged through
    // DebugLogger.
    setSingletonImageLoaderFactory { context ->
        ImageLoader.Builder(context)
            .crossfade(true)
            .logger(DebugLogger())
            .build()
    }

    // Keyed on Unit, so the cleanup runs once, when AppScreen leaves composition. Clearing every
    // handler matters because registration below happens only while all four are null.
    DisposableEffect(Unit) {
        onDispose {
            onToast = null
            onDialog = null
            onBottomSheet = null
            onHideBottomSheet = null
            // The caller's own disposal callback, if given, runs after the handlers are cleared.
            onDispose?.invoke()
        }
    }

    // Only four colors of the ambient scheme are replaced, and zero-size cut corners make the
    // small, medium and large shapes square.
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(
            primary = colorPrimary,
            secondary = colorSecondary,
            background = colorBackground,
            error = colorError
        ),
        shapes = MaterialTheme.shapes.copy(
            small = AbsoluteCutCornerShape(0.dp),
            medium = AbsoluteCutCornerShape(0.dp),
            large = AbsoluteCutCornerShape(0.dp)
        ),
        typography = typography ?: MaterialTheme.typography
    ) {
        // The Scaffold's padding goes to the bottom-sheet navigator, whose sheets get 12 dp
        // rounded top corners.
        Scaffold(topBar = {}) { paddingValues ->
            BottomSheetNavigator(
                modifier = Modifier.padding(paddingValues),
                sheetShape = RoundedCornerShape(
                    topStart = 12.dp,
                    topEnd = 12.dp
                )
            ) {
                // scope and state survive recomposition, and the toast handler captures both.
                val scope = rememberCoroutineScope()
                val state = rememberToasterState()
                Toaster(state = state)

                // A null value means no dialog is shown.
                val baseDialogModel by baseDialogFlow.collectAsState()

                // Message handlers are registered only when none are set yet
                if (onToast == null && onDialog == null && onBottomSheet == null && onHideBottomSheet == null) {
                    // A toast message may be a String, shown as is, or a StringResource, resolved
                    // with the suspending getString, which is why it runs in a coroutine. Anything
                    // else is shown via toString, and every toast uses the long duration.
                    onToast = remember(scope, state) {
                        {
                            scope.launchMain {
                                state.show(
                                    message = when (it) {
                                        is String -> it
                                        is StringResource -> getString(it)
                                        else -> it.toString()
                                    },
                                    duration = ToasterDefaults.durationLong
                                )
                            }
                        }
                    }
                    // Packs the arguments into a BaseDialogModel and emits it. Since the flow
                    // holds a single value, a new dialog replaces any dialog still showing.
                    onDialog = remember {
                        { title, buttonList, onDismiss, width, align, paddingOuter, paddingInner, content ->
                            val model = BaseDialogModel(
                                title = title,
                                buttons = buttonList,
                                onDismissRequest = onDismiss,
                                width = width,
                                align = align,
                                paddingOuter = paddingOuter,
                                paddingInner = paddingInner,
                                content = content,
                            )
                            baseDialogFlow.tryEmit(model)
                        }
                    }
                    // Read here because it is provided only inside BottomSheetNavigator's content.
                    val bottomSheetNavigator = LocalBottomSheetNavigator.current
                    // Only DefaultAlert entries of the button list reach the sheet, and other
                    // button types are dropped. The content is cast to a composable lambda without
                    // a check.
                    onBottomSheet = remember(bottomSheetNavigator) {
                        { title, desc, buttonList, content ->
                            bottomSheetNavigator.show(
                                @Suppress("UNCHECKED_CAST")
                                BaseSheet(title, desc, buttonList.filterIsInstance<DefaultAlert>(), content as @Composable () -> Unit)
                            )
                        }
                    }
                    onHideBottomSheet = remember(bottomSheetNavigator) {
                        { bottomSheetNavigator.hide() }
                    }
                }

                baseDialogModel?.let { item ->
                    // The caller's dismiss action runs, then the dialog is closed.
                    val onDismiss: () -> Unit = remember(item) { { item.onDismissRequest(); baseDialogFlow.tryEmit(null) } }
                    BaseDialog(
                        item.title,
                        item.buttons,
                        onDismiss,
                        item.width,
                        item.align,
                        item.paddingOuter,
                        item.paddingInner,
                        item.content,
                    )
                }

                // Each navigator gets the slide transition first, then the caller's hook.
                NavigatorWithBackPressed(startScreen) {
                    SlideTransition(it)
                    onSlideTransition(it)
                }
            }
        }
    }
}
