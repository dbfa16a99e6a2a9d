/*
 * Renders one PMObj as a card with a diagonal gradient background. A full-width column stacks the
 * model name, the start-to-finish date range and the description from top to bottom. The content
 * is left-aligned.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.format.DateTimeFormatter
import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.sdk_core.colorWhite

/**
 * Card content for a single monitoring program in the user profile.
 */
internal object ComposableSingletonsUserProfileProgramMonitoring {
    /**
     * The gradient runs from the top-left corner toward infinite offsets, which Compose resolves
     * to the drawn area's bottom-right corner. The background is drawn in a 16dp rounded shape.
     * Padding comes after background in the modifier chain, so it insets the text but not the
     * gradient.
     */
    internal val `lambda$-302721792`: @Composable ColumnScope.(PMObj) -> Unit = { item ->
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(
                    brush = Brush.linearGradient(listOf(Color(4282728095L), Color(4291470315L)), start = Offset(0f, 0f), end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY), tileMode = TileMode.Clamp),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The model name uses the same small font size and color as the date line below it.
            androidx.compose.material3.Text(
                text = item.modelName,
                fontSize = 12.sp,
                color = Color(2365587455L)
            )
            // Both dates are formatted as two-digit day, two-digit month and four-digit year
            // separated by dots, then joined with a hyphen and no spaces. A new formatter is built
            // for each date on every recomposition.
            androidx.compose.material3.Text(
                text = item.start.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + "-" + item.finish.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                modifier = Modifier.padding(top = 4.dp),
                fontSize = 12.sp,
                color = Color(2365587455L)
            )
            // The description uses the default font size in white, so it stands out from the two
            // smaller caption lines above it.
            Text(
                text = item.description,
                modifier = Modifier.padding(top = 4.dp),
                color = colorWhite
            )
        }
    }
}
