/*
 * Shows a fixed-width modal dialog as a white rounded card, handing its title, description,
 * buttons and extra content to AlertBody.
 */
package ru.dravitix.sdk_core.services.message.alerts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.services.message.ButtonModel

@Composable
fun BaseDialog(
    title: Any?,
    desc: Any?,
    buttons: List<ButtonModel>,
    onDismissRequest: () -> Unit,
    width: Dp,
    content: @Composable () -> Unit
) {
    // Dialog calls onDismissRequest on a back press or a tap outside the card.
    Dialog(onDismissRequest = onDismissRequest) {
        // The background comes before the padding, so the white card also fills the 16/24 dp
        // inset. Swapping the two would leave the inset unpainted.
        Column(
            modifier = Modifier
                .width(width)
                .background(colorWhite, RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Unlike BaseSheet, this passes no onClick to AlertBody.
            AlertBody(title, desc, buttons = buttons, content = content)
        }
    }
}
