/*
 * Builds the insulin dose entry screen. It has a wheel picker for the dose and a card with date
 * and time, meal occasion, insulin type and medicine rows. A top bar sits above and a bottom panel
 * holds the save button. Every field reads and writes state on the single InsulinScreenModel
 * obtained in Content, so the composables keep no input state of their own. The save button
 * follows the model's combined saveIsEnabled flow. Tapping it launches the model's save, which
 * pops this screen once the entry is stored and sent. The medicine chip pushes a picker screen
 * whose callback writes the chosen medicine title and insulin type back into that same model.
 */
package ru.dravitix.sisdn.ui.insulin

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.InputChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource as composeStringResource
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.choose
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondary
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.colorSpacer
import ru.dravitix.sisdn.ui.components.CollapsableDateTimePicker
import ru.dravitix.sisdn.ui.components.CustomValueWheelPicker
import ru.dravitix.sisdn.ui.components.CustomValueWheelPickerDisplayType
import ru.dravitix.sisdn.ui.meal.MealOccasionChips

class InsulinScreen: Screen {
    @Composable
    override fun Content() {
        // One model instance is looked up here and passed down, so the picker, the main section
        // and the save panel all observe the same flows and state.
        val model = koinScreenModel<InsulinScreenModel>()

        BaseBox(
            model = model,
            modifier = Modifier
                .fillMaxSize()
                .background(colorSecondaryBackground),
            propagateMinConstraints = true
        ) {
            // Children of a Box overlap, so the main section is placed by a fixed 218dp top
            // padding to sit below the wheel picker, which starts at 27dp. The top bar comes last
            // so it draws over both.
            Box(Modifier.fillMaxSize()) {
                // collectAsState recomposes the picker when the flow changes, and
                // onFloatValueChange writes straight back into the same flow, giving a two-way
                // binding with no local copy.
                val insulinValue by model.insulinValue.collectAsState()
                CustomValueWheelPicker(
                    modifier = Modifier.padding(top = 27.dp),
                    floatValue = insulinValue,
                    onFloatValueChange = { model.insulinValue.value = it },
                    separator = ',',
                    displayType = CustomValueWheelPickerDisplayType.TENS
                )
                InsulinMainSection(Modifier.padding(top = 218.dp), model)
                InsulinTopBar()
            }
            // Bottom panel with the save button
            Column(
                modifier = Modifier
                    .shadow(9.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(colorWhite)
            ) {
                // The navigator and context are read here during composition because the onClick
                // lambda is not composable and cannot read CompositionLocals itself.
                val navigator = LocalNavigator.currentOrThrow
                // saveIsEnabled is a combined Flow, not a StateFlow, so it needs an initial value;
                // the button stays disabled until the first combined value arrives.
                val saveIsEnabled by model.saveIsEnabled.collectAsState(false)
                val context = LocalContext.current
                // The model's save reads the medicine with a non-null assertion and casts the
                // selected meal occasion. Enabling the button only when both are set is what keeps
                // those reads valid.
                BaseButton(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    onClick = { saveInsulin(model, context, navigator) },
                    enabled = saveIsEnabled,
                    text = composeStringResource(Res.string.save)
                )
            }
        }
    }
}

/**
 * The save runs on the screen model's scope, so this returns before the save finishes; the
 * insulin screen is closed once the entry is stored and sent.
 */
internal fun saveInsulin(model: InsulinScreenModel, context: Context, navigator: Navigator) {
    model.screenModelScope.launchIO {
        // navigator.pop is passed as the success callback, and the model invokes it through
        // mainThread, so the navigation happens on the main thread after the server call.
        model.saveInsulin(context) { navigator.pop() }
    }
}

/**
 * Lays out the form rows in a white rounded card, with a 1dp divider between rows; each row binds
 * directly to a field of the model.
 */
@Composable
fun InsulinMainSection(modifier: Modifier, model: InsulinScreenModel) {
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(color = colorWhite)
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // insulinDateTime is Compose state in the model, so writing it here recomposes anything
        // that reads it.
        CollapsableDateTimePicker(
            initDateTimeValue = model.insulinDateTime,
            onDateTimeChanged = { model.insulinDateTime = it },
        )
        Spacer(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .fillMaxWidth(1.0f)
                .size(1.dp)
                .background(color = colorSpacer)
        )
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(1.0f),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.occasion),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp,
                softWrap = true,
                maxLines = 1,
            )
            // Arrangement.End right-aligns the chips. The negative vertical spacing makes wrapped
            // lines of chips overlap by 8dp when they do not fit on one line.
            FlowRow(
                modifier = Modifier.fillMaxWidth(1.0f),
                horizontalArrangement = Arrangement.End,
                verticalArrangement = Arrangement.spacedBy((-8).dp),
            ) {
                // The chips change mealOccasionSelectable's selectedItem, and that flow is one
                // input of saveIsEnabled.
                MealOccasionChips(model.mealOccasionSelectable)
            }
        }
        Spacer(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .fillMaxWidth(1.0f)
                .size(1.dp)
                .background(color = colorSpacer)
        )
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(1.0f),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted label takes all leftover width, which pushes the insulin type badge to
            // the row's end.
            Text(
                text = stringResource(R.string.insulin_type),
                modifier = Modifier.weight(1.0f),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp,
                softWrap = true,
                maxLines = 1,
            )
            // This badge is display only. While insulinType is null it shows the not-chosen
            // string; the medicine picker callback below is where the type gets set.
            Text(
                text = stringResource(
                    model.insulinType?.titleResource ?: R.string.insulin_medicine_not_chosen
                ),
                modifier = Modifier
                    .padding(start = 4.dp)
                    .padding(vertical = 8.dp)
                    .border(
                        width = 1.0f.dp,
                        color = colorSecondary,
                        RoundedCornerShape(12.dp),
                    )
                    .padding(horizontal = 12.dp, vertical = 4.dp)
                    .wrapContentHeight(Alignment.CenterVertically),
                color = colorSecondaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Spacer(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .fillMaxWidth(1.0f)
                .size(1.dp)
                .background(color = colorSpacer)
        )
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(1.0f),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.insulin_medicine),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp,
                maxLines = 1,
            )
            // The weighted Spacer absorbs the free width so the chip sits at the right edge.
            Spacer(modifier = Modifier.weight(1.0f))
            val navigator = LocalNavigator.currentOrThrow
            val border = BorderStroke(
                width = 1.dp,
                color = colorSecondary,
            )
            val shape = RoundedCornerShape(12.dp)
            // remember keyed on navigator and model keeps the same lambda across recompositions,
            // and builds a new one only if either key changes.
            val onClick: () -> Unit = remember(navigator, model) {
                {
                    // The picker's callback stores both the medicine title and its insulin type. A
                    // non-null medicine is one of the conditions for saveIsEnabled.
                    navigator.push(
                        InsulinMedicinePickerScreen { medicineTitle, insulinType ->
                            model.medicine.value = medicineTitle
                            model.insulinType = insulinType
                        }
                    )
                }
            }
            // The chip acts as a button: selected is always false, and its label falls back to the
            // shared choose string while no medicine is set.
            InputChip(
                label = {
                    Text(
                        text = model.medicine.value
                            ?: composeStringResource(Res.string.choose),
                        color = colorPrimaryText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                },
                onClick = onClick,
                shape = shape,
                border = border,
                selected = false,
            )
        }
    }
}

/**
 * Has the same layout as InsulinTopBar, but without rounded bottom corners or the units caption.
 * The title and the back action come from the caller instead of the navigator.
 */
@Composable
fun InsulinMedicinePickerTopBar(title: String, onAppBack: () -> Unit) {
    Row(
        modifier = Modifier
            .background(color = colorWhite)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth(1.0f),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // back arrow
        Image(
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .debouncedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 16.dp),
                    onClick = { onAppBack() },
                )
        )
        // text
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .clip(RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The column starts after the 24dp arrow, so this text is centred in the remaining
            // width rather than across the whole bar.
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(1f),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * The back arrow pops the navigator, closing the insulin screen without saving.
 */
@Composable
fun InsulinTopBar() {
    val navigator = LocalNavigator.currentOrThrow
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
            .background(color = colorWhite)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth(1.0f),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // back arrow
        Image(
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .debouncedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 16.dp),
                    onClick = { navigator.pop() }
                )
        )
        // text
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .clip(RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The screen title and the units caption below it are both centred in the space to the
            // right of the arrow.
            Text(
                text = stringResource(R.string.menu_action_insulin),
                modifier = Modifier.fillMaxWidth(1f),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.units),
                modifier = Modifier.fillMaxWidth(1f),
                color = colorSecondaryText,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
            )
        }
    }
}
