/*
 * Shows a full-screen list for choosing an insulin group and reports the choice to the caller
 * through onItemSelected. Three string-array resources supply the short, mixed and prolonged
 * medicine names, which are grouped into four rows; the first row joins all three arrays under a
 * null type. Tapping a row pops this screen from the Voyager navigator and then passes that row's
 * last medicine name together with its type, while the top bar's back action only pops.
 */
package ru.dravitix.sisdn.ui.insulin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.models.InsulinType

/**
 * The callback gets one medicine name and the group's type, where null marks the combined row.
 */
class InsulinMedicinePickerScreen(val onItemSelected: (medicine: String, insulinType: InsulinType?) -> Unit) : Screen {
    @Composable
    override fun Content() {
        val resources = LocalResources.current
        // Each array keeps its resource order after toList, and that order decides which name
        // last() later returns.
        val short = resources.getStringArray(R.array.insulin_medicine_short_array).toList()
        val mixed = resources.getStringArray(R.array.insulin_medicine_mixed_array).toList()
        // The combined row lists short, then mixed, then prolonged names, so its last entry comes
        // from the prolonged array whenever that array is non-empty.
        val prolonged = resources.getStringArray(R.array.insulin_medicine_prolonged_array).toList()
        // A null type stands for all medicines
        val items = listOf(
            Pair(null, short + mixed + prolonged),
            Pair(InsulinType.SHORT, short),
            Pair(InsulinType.MIXED, mixed),
            Pair(InsulinType.PROLONGED, prolonged)
        )
        // currentOrThrow throws if no Voyager navigator is provided above this screen.
        val navigator = LocalNavigator.currentOrThrow
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = colorWhite),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            InsulinMedicinePickerTopBar(
                title = stringResource(id = R.string.insulin_type)
            ) { navigator.pop() }
            var selected: InsulinType? = remember { null }
            ColumnList(
                items = items,
                divider = { HorizontalDivider() }
            ) { item ->
                val type = item.first
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = colorWhite)
                        .clickable {
                            selected = null
                            // The navigator is popped before the callback runs, so the callback
                            // executes after this screen has left the stack.
                            navigator.pop()
                            // last() takes the final name of the row's list and throws
                            // NoSuchElementException if that list is empty; with short [A, B],
                            // mixed [C] and prolonged [D, E], the SHORT row passes B and the
                            // combined row passes E with a null type.
                            onItemSelected(item.second.last(), type)
                        }
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Typed rows show their titleResource string, and the null row falls back to
                    // R.string.insulin_all.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(id = type?.titleResource ?: R.string.insulin_all),
                        fontSize = 14.sp,
                        color = Color(0xFF1F1F1F)
                    )
                    // The back-arrow drawable is rotated 180 degrees, and its null content
                    // description leaves it unlabelled for accessibility services.
                    Image(
                        modifier = Modifier
                            .size(20.dp)
                            .rotate(180f),
                        painter = painterResource(id = R.drawable.ic_back_arrow),
                        contentDescription = null
                    )
                }
            }
        }
    }
}
