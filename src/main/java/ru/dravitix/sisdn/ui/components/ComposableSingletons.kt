/*
 * Keeps composable lambdas as single stored values inside nested objects, so callers can pass the
 * same instance each time rather than building a new lambda. One lambda draws nothing; the other
 * draws a thin divider line inside a Column.
 */
package ru.dravitix.sisdn.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.dravitix.core.colorSpacer

// The nested names leave off "Kt": the Compose compiler itself generates
// ComposableSingletons$<File>Kt classes, which these would clash with.
object ComposableSingletons {
    object CustomValueWheelPickerLambdas {
        /**
         * The empty body emits no UI.
         */
        val lambda: @Composable () -> Unit = {}
    }

    object ListSearchPickerScreenLambdas {
        /**
         * Padding comes before fillMaxWidth, so the line is inset 16dp on each side. size(1.dp)
         * cannot narrow the fixed full width, so only the height becomes 1dp.
         */
        val lambda: @Composable ColumnScope.() -> Unit = {
            Spacer(
                Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .size(1.dp)
                    .background(colorSpacer)
            )
        }
    }
}
