/*
 * Draws one row of the medicine picker list: an optional divider, the entry's name, and an add
 * icon that opens a quantity dialog. The row reads its entry from the shared list by index. The
 * Pair's first value is the text shown, and its second is the id that
 * MedicineQuantityPickerContent later matches against the full medicine list. The screen model,
 * screen and navigator are passed on unchanged so the dialog can report the choice and leave the
 * picker.
 */
package ru.dravitix.sisdn.ui.medicine

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.Navigator
import ru.dravitix.sdk_core.services.message.showDialog
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSpacer

@Composable
fun LazyItemScope.MedicinePickerItemContent(
    items: List<Pair<String, Int>>,
    index: Int,
    screenModel: MedicinePickerScreenModel,
    screen: MedicinePickerScreen,
    navigator: Navigator
) {
    // The index must lie within items, which holds because itemsIndexed in MedicinePickerScreen
    // takes its indices from this same list.
    val item = items[index]
    // The divider goes above every row but the first, so three items get two dividers between them
    // and none at the top.
    if (index > 0) {
        Spacer(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .size(1.dp)
                .background(
                    color = colorSpacer,
                    shape = RectangleShape
                )
        )
    }
    // The icon is layered over the full-width Text inside this Box, and the 20dp end padding keeps
    // both clear of the row's right edge.
    Box(
        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 20.dp, bottom = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = item.first,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            color = colorPrimaryText,
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
        )
        // Only the icon is clickable, not the whole row. The unbounded 16dp ripple spreads well
        // past the 11dp icon so the press shows around it.
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.ic_add_cross),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 9.dp)
                .size(11.dp)
                .align(alignment = Alignment.CenterEnd)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        bounded = false,
                        radius = 16.dp
                    )
                ) {
                    // The dialog receives this row's Pair along with what it needs to return the
                    // choice and pop the picker.
                    showDialog {
                        MedicineQuantityPickerContent(
                            screenModel,
                            item,
                            screen,
                            navigator
                        )
                    }
                }
        )
    }
}
