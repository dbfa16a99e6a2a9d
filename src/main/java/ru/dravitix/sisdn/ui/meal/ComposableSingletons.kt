/*
 * Holds ready-made composable lambdas for the product picker screen, stored as fields of nested
 * objects so each is built once, when its object is first used, and then shared by every caller.
 */
package ru.dravitix.sisdn.ui.meal

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.dravitix.sisdn.R

// The nested names leave off "Kt": the Compose compiler itself generates
// ComposableSingletons$<File>Kt classes, which these would clash with.
internal object ComposableSingletons {
    internal object ProductPickerScreenLambdas {
        /**
         * Emits nothing, for a composable slot that must be filled but should show no content.
         */
        internal val `lambda$-1371269220`: @Composable () -> Unit = { }

        /**
         * Emits the label and then the icon without a layout of its own, so the caller's scope
         * places them; the 4dp start padding separates them only when they sit side by side, and
         * the null description leaves the text as the spoken label.
         */
        internal val `lambda$1062935495`: @Composable () -> Unit = {
            Text(
                text = stringResource(id = R.string.product_picker_add_product),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            val icoModifier = Modifier
                .padding(start = 4.dp)
            Icon(
                modifier = icoModifier,
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_user_profile_plus),
                contentDescription = null
            )
        }
    }
}
