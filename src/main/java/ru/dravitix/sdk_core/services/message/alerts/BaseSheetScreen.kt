package ru.dravitix.sdk_core.services.message.alerts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

/**
 * A bottom sheet screen with a title, a description and optional items. title and desc may be any
 * value that AlertBody shows. buttons and content are transient: a sheet restored from saved state
 * gets an empty list and an empty body.
 */
class BaseSheet(
    val title: Any?,
    val desc: Any?,
    @Transient var buttons: List<DefaultAlert> = emptyList(),
    @Transient var content: @Composable () -> Unit = baseSheetEmptyLambda,
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalBottomSheetNavigator.current
        val body: @Composable ColumnScope.() -> Unit = {
            AlertBody(title, desc, buttons, onClick = { navigator.hide() }, content = content)
        }
        BaseSheetBody(body)
    }
}
