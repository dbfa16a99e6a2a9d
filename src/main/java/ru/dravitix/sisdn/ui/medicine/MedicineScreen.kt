/*
 * Builds the medicine entry screen: a top bar, a card for date-time and meal occasion, the list of
 * picked medicines and a save button pinned to the bottom. A MedicineScreenModel resolved from the
 * Koin root scope holds the shared state. The add icon pushes the picker screen from onAddScreen,
 * each row's cross calls onDeleteMedicine, and the save button follows saveIsEnabled. On save,
 * saveMedicine turns every medicine's selected dose into display text, wraps each in a
 * UserActionMedicineModel and passes them to saveMedicineRecord, which pops the screen on success.
 * MedicineQuantityPickerDialog and MedicinePickerTopBar are pieces for picking a dose and titling
 * the picker.
 */
package ru.dravitix.sisdn.ui.medicine

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource as composeStringResource
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.mainThread
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.colorSpacer
import ru.dravitix.sisdn.models.IUserAction.UserActionMedicineModel
import ru.dravitix.sisdn.ui.components.CollapsableDateTimePicker
import ru.dravitix.sisdn.ui.meal.MealOccasionChips
import ru.dravitix.sisdn.ui.medicine.model.MedicineModel

class MedicineScreen: Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws when the screen is not hosted inside a Navigator.
        val navigator: Navigator = LocalNavigator.currentOrThrow
        // Fails with an IllegalArgumentException carrying this message when CoreKoin is not set up.
        val coreKoin = requireNotNull(CoreKoin._di) { "CoreKoin не инициализирован" }
        val scope = coreKoin.scopeRegistry.rootScope

        // The screen model is looked up in the root scope taken from CoreKoin above.
        val viewModel = koinScreenModel<MedicineScreenModel>(scope = scope)
        BaseBox(model = viewModel, modifier = Modifier
            .fillMaxSize()
            .background(colorSecondaryBackground), null, true) {
            // The sections start 68 down, leaving the top area for MedicineTopBar, which is drawn
            // after them.
            Box(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.padding(top = 68.dp)) {
                    MedicineTimeSection(viewModel)
                    MedicineListSection(Modifier.padding(top = 12.dp), viewModel)
                }
                MedicineTopBar()
            }
            // The save area is a sibling aligned to the bottom, drawn over the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(colorWhite, RectangleShape)
            ) {
                // The button starts disabled, because false is the value used until saveIsEnabled
                // emits.
                val saveIsEnabled by viewModel.saveIsEnabled.collectAsState(false)
                val context = LocalContext.current
                // Keyed on the model, context and navigator, so the same click lambda is reused
                // across recompositions until one of them changes.
                val onSave = remember(viewModel, context, navigator) {
                    { saveMedicine(viewModel, context, navigator) }
                }
                BaseButton(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    onClick = onSave,
                    enabled = saveIsEnabled,
                    text = composeStringResource(Res.string.save)
                )
            }
        }
    }

}

/**
 * Each medicine must have a selectedDose, or the !! throws a NullPointerException. A coupled dose
 * must also have unitTypeCoupler. For example, quantity 2 with a unit string "tab" and coupler 1
 * with "ml" gives "2 tab + 1 ml". Without a coupler it gives "2 tab".
 */
internal fun saveMedicine(model: MedicineScreenModel, context: Context, navigator: Navigator) {
    val actions = model.medicines.value.map { medicine ->
        val selectedDose = medicine.selectedDose!!
        val unitType = selectedDose.unitType
        val quantity = selectedDose.quantity
        val quantityCoupler = selectedDose.quantityCoupler
        val doseText: String
        if (quantityCoupler != null) {
            doseText = String.format(
                "$quantity %s + $quantityCoupler %s",
                context.resources.getString(unitType.stringRes),
                context.resources.getString(selectedDose.unitTypeCoupler!!.stringRes)
            )
        } else {
            doseText = String.format(
                "$quantity %s",
                context.resources.getString(unitType.stringRes)
            )
        }
        // Every action gets the same medicineDateTime, the one currently chosen in the time
        // section.
        UserActionMedicineModel(model.medicineDateTime, medicine.name, doseText)
    }
    // The list is copied into an ArrayList because saveMedicineRecord takes that type. Popping the
    // navigator is deferred until the save coroutine reports success.
    model.saveMedicineRecord(ArrayList(actions), { navigator.pop() }, context)
}

@Composable
fun MedicineTopBar() {
    // The navigator here is nullable, so without one the back arrow does nothing.
    val navigator = LocalNavigator.current
    // Only the bottom corners are rounded, so the bar joins the top edge of the screen.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
            .background(color = colorWhite)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            modifier = Modifier
                .size(24.dp)
                .debouncedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 16.dp),
                    onClick = { navigator?.pop() }
                ),
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = null
        )
        // The title is centred in the width left after the 24 dp arrow, not across the whole bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp)),
        ) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.medicine_screen_title),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The picker starts from model.medicineDateTime and writes every change back to it. That property
 * is Compose state, so readers recompose when it changes. The occasion chips edit
 * mealOccasionSelectable, whose selection is one of the two inputs of saveIsEnabled.
 */
@Composable
fun MedicineTimeSection(
    model: MedicineScreenModel
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(color = colorWhite)
            .padding(vertical = 12.dp)
    ) {
        CollapsableDateTimePicker(
            initDateTimeValue = model.medicineDateTime,
            onDateTimeChanged = { model.medicineDateTime = it }
        )
        // Gives a 1 dp divider line between the picker and the occasion row.
        Spacer(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .fillMaxWidth()
                .size(1.dp)
                .background(colorSpacer)
        )
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // softWrap is off and maxLines is 1, so the label stays on one line and the chips take
            // the remaining width.
            Text(
                text = stringResource(R.string.occasion),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp,
                softWrap = false,
                maxLines = 1
            )
            // Chips overlap vertically when they wrap
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalArrangement = Arrangement.spacedBy((-8).dp)
            ) {
                MealOccasionChips(model.mealOccasionSelectable)
            }
        }
    }
}

/**
 * Shows a title, the medicine name and one tappable row per dose. model.doses must not be null. A
 * row reads like "1 tab + 2 ml" for a coupled dose or "1 tab" without one, using the same format
 * as saveMedicine. Tapping a row builds a new MedicineModel from the name and that dose and hands
 * it to onSelect.
 */
@Composable
fun MedicineQuantityPickerDialog(
    model: MedicineModel,
    onSelect: (MedicineModel) -> Unit
) {
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = stringResource(R.string.medicine_picker_screen_quantity_request),
        color = colorPrimaryText,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
    )
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = model.name,
        color = colorSecondaryText,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp
    )
    ColumnList(items = model.doses!!) { dose ->
        // A picked dose becomes the medicine's selected dose
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSelect(MedicineModel(model.name, dose)) }
                .padding(16.dp),
            text = dose.quantity.toString() + " " + stringResource(dose.unitType.stringRes) +
                (dose.quantityCoupler?.let { " + $it " + stringResource(dose.unitTypeCoupler!!.stringRes) } ?: ""),
            color = colorPrimaryText,
            fontSize = 14.sp
        )
    }
}

/**
 * Same layout as MedicineTopBar, except there is no rounded clip and the caller supplies both the
 * title and the back action.
 */
@Composable
fun MedicinePickerTopBar(title: String, onBack: () -> Unit) {
    Row(
        modifier = Modifier
            .background(color = colorWhite)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            modifier = Modifier
                .size(24.dp)
                .debouncedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 16.dp),
                    onClick = { onBack() }
                ),
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = null
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp)),
        ) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = title,
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
internal fun MedicineListSection(
    modifier: Modifier,
    model: MedicineScreenModel
) {
    // Unlike MedicineTopBar, this section requires a Navigator and throws without one.
    val navigator = LocalNavigator.currentOrThrow
    // animateContentSize animates the height change when the section switches between the
    // placeholder and the list, or when rows are added or removed.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(color = colorWhite)
            .animateContentSize()
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.medicine_screen_title),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )
            // Pushes the picker from onAddScreen; a medicine picked there is appended to
            // model.medicines, which re-renders this list.
            Image(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable(onClick = { navigator.push(model.onAddScreen()) }),
                imageVector = ImageVector.vectorResource(R.drawable.ic_profile_device_add),
                contentDescription = null
            )
        }
        val medicines by model.medicines.collectAsState()
        // With no medicines, two spacers and the placeholder each take weight 1, so the free
        // height is split into equal thirds and the text sits in the middle one.
        if (medicines.isEmpty()) {
            Spacer(Modifier.weight(1f))
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                text = stringResource(R.string.medicine_screen_placeholder),
                color = colorSecondaryText,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp
            )
            Spacer(Modifier.weight(1f))
        } else {
            val listState = rememberLazyListState()
            // The 54 dp bottom padding is space under the list; the save area in Content is drawn
            // over the bottom of the screen.
            LazyColumn(
                modifier = Modifier
                    .padding(bottom = 54.dp)
                    .weight(1f),
                state = listState,
            ) {
                // Items are given without keys, so rows are identified by their position in the
                // list.
                items(medicines) {
                    // onDeleteMedicine removes every entry with the same id as the tapped row.
                    MedicineItem(model = it, onDelete = model::onDeleteMedicine)
                }
            }
        }
    }
}

/**
 * The LazyItemScope receiver is what makes animateItem available, so the function can only be
 * called from a lazy list item.
 */
@Composable
internal fun LazyItemScope.MedicineItem(
    model: MedicineModel,
    onDelete: (MedicineModel) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .animateItem()
            .padding(top = 8.dp, bottom = 4.dp)
    ) {
        // The 36 dp end padding keeps the name and doses clear of the cross icon aligned at the
        // row's end.
        Column(
            modifier = Modifier
                .padding(end = 36.dp)
        ) {
            Text(
                text = model.name,
                color = colorPrimaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            )
            FlowRow(
                itemVerticalAlignment = Alignment.CenterVertically
            ) {
                // Every entry of doses is listed by its toString, and nothing is shown when doses
                // is null.
                model.doses?.forEach { dose ->
                    Text(
                        text = dose.toString(),
                        color = colorSecondaryText,
                        fontSize = 12.sp
                    )
                }
            }
        }
        Image(
            modifier = Modifier
                .padding(end = 9.dp)
                .size(11.dp)
                .align(Alignment.CenterEnd)
                .clickable(onClick = { onDelete(model) }),
            imageVector = ImageVector.vectorResource(R.drawable.ic_cross),
            contentDescription = null
        )
    }
}
