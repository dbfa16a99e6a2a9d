/*
 * Draws a row of chips from a selectable meal-occasion model. The current selection is read from
 * the model's selectedItem flow, so any change to it recomposes every chip, and each chip's look
 * is worked out from that value alone.
 */
package ru.dravitix.sisdn.ui.meal

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondary
import ru.dravitix.sisdn.models.MealOccasionSelectableModel

/**
 * One chip per meal occasion of the model (the occasion row of the meal, insulin and medicine
 * screens). A tap selects that occasion; the selected chip gets the primary border and text.
 */
@Composable
fun MealOccasionChips(selectable: MealOccasionSelectableModel) {
    // This stays null-free only as far as the flow's type allows. It recomposes on each new
    // emission.
    val selectedItem by selectable.selectedItem.collectAsState()
    selectable.items.forEach { item ->
        val isSelected = selectedItem == item
        // A tap only runs the item's own handler. The highlight moves only after selectedItem
        // emits a new value.
        InputChip(
            selected = isSelected,
            onClick = { item.onItemClick.invoke() },
            modifier = Modifier.padding(start = 4.dp),
            label = {
                Text(
                    text = stringResource(item.mealOccasionType.titleResource),
                    color = if (isSelected) colorPrimary else colorPrimaryText,
                    fontSize = 14.sp
                )
            },
            shape = RoundedCornerShape(12.dp),
            colors = InputChipDefaults.inputChipColors().copy(selectedContainerColor = colorWhite),
            border = BorderStroke(width = 1.dp, color = if (isSelected) colorPrimary else colorSecondary)
        )
    }
}
