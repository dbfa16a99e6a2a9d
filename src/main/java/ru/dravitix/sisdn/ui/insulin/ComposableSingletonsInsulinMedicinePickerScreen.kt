/*
 * Supplies a ColumnScope composable that draws a 1.dp line filled with colorSpacer; because
 * padding comes before background in the modifier chain, the colour is inset 16.dp from each side
 * rather than spanning the full width.
 */
package ru.dravitix.sisdn.ui.insulin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.dravitix.core.colorSpacer

/**
 * The lambda lives in an object val, so it is created once and every caller shares that same
 * instance.
 */
object ComposableSingletonsInsulinMedicinePickerScreen {

    // Horizontal divider placed between list items
    internal val lambda474262328: @Composable ColumnScope.() -> Unit = {
        Spacer(
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(1.dp)
                .background(colorSpacer)
        )
    }

}
