package ru.dravitix.sdk_core.services.message.alerts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

/**
 * Draws no background or shape of its own. Those come from whatever hosts this body.
 */
@Composable
fun BaseSheetBody(content: @Composable () -> Unit) {
    Box(contentAlignment = Alignment.TopStart) {
        // drag handle at the top of the sheet
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .size(36.dp, 5.dp)
                .background(Color(0x2E3C3C43), RoundedCornerShape(2.5.dp))
                .align(Alignment.TopCenter)
        )

        // The 24 dp top padding keeps content clear of the handle, which ends at 8 + 5 = 13 dp, so
        // the two never overlap.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    }
}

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
        val body: @Composable () -> Unit = {
            AlertBody(title, desc, buttons, onClick = { navigator.hide() }, content = content)
        }
        BaseSheetBody(body)
    }

    private fun readObject(input: java.io.ObjectInputStream) {
        input.defaultReadObject()
        buttons = emptyList()
        content = baseSheetEmptyLambda
    }
}
