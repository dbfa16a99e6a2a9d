/*
 * Renders a horizontally scrolling row of filter chips, one for each entry in the model's items
 * list. The chip whose item equals the model's current selection is shown highlighted. Selection
 * is read from the model's selectedItem flow, so each new value recomposes the row. Clicks go
 * straight to each item's own onItemClick, and this composable never changes the selection itself.
 */
package ru.dravitix.core.ui.patient_chips

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ChipDefaults
import androidx.compose.material.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.core.colorPrimaryBackground
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.sdk_core.colorLightGrey
import ru.dravitix.sdk_core.colorWhite

@Composable
fun <T : PatientChipsModel.Item> PatientChips(
    patientChipsModel: PatientChipsModel<T>,
    modifier: Modifier = Modifier.Companion,
) {
    // Collected as Compose state, so a new selection value triggers recomposition and the chips'
    // highlight updates.
    val selected by patientChipsModel.selectedItem.collectAsState()

    LazyRow(modifier = modifier.fillMaxWidth()) {
        patientChipsModel.items.forEachIndexed { index, it ->
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Only the first chip gets a 16dp leading inset at the start of the row.
                    if (index == 0) {
                        Spacer(Modifier.width(16.dp))
                    }

                    // Matching uses equality, not index, so a selection that equals no item
                    // highlights nothing.
                    val isSelected = it == selected
                    FilterChip(
                        selected = isSelected,
                        onClick = it.onItemClick,
                        modifier = Modifier,
                        shape = RoundedCornerShape(100.dp),
                        border = BorderStroke(1.dp, colorLightGrey),
                        colors = ChipDefaults.filterChipColors(
                            backgroundColor = Color.White,
                            selectedBackgroundColor = colorPrimaryBackground
                        ),
                    ) {
                        // The label turns white on the selected background and uses the primary
                        // text colour otherwise.
                        Text(
                            text = stringResource(it.titleRes),
                            color = if (isSelected) colorWhite else colorPrimaryText
                        )
                    }

                    // The trailing gap is 16dp after the last chip and 12dp elsewhere, so three
                    // items are spaced 16, 12, 12, 16.
                    Spacer(Modifier.width(if (index == patientChipsModel.items.lastIndex) 16.dp else 12.dp))
                }
            }
        }
    }
}
