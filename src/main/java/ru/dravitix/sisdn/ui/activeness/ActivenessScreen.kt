/*
 * Shows a screen for logging an activity. A wheel picker sets the duration, and a card below it
 * holds a date-time picker and a set of intensity chips. A bottom bar holds the save button. Every
 * section reads and writes one shared ActivenessScreenModel: the duration and the date-time are
 * written straight back into the model, while the chips update the model's own selection state.
 * Saving sends the localized title of the selected intensity to the model and pops the navigator
 * only when the model invokes its completion callback.
 */
package ru.dravitix.sisdn.ui.activeness

import ru.dravitix.sisdn.ui.hba_screen.EntryTopBar
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorSecondary
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.ui.components.CustomValueWheelPicker
import ru.dravitix.sisdn.ui.components.CustomValueWheelPickerDisplayType
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import ru.dravitix.sdk_core.models.selectable_model.SelectableItem
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.colorSpacer
import ru.dravitix.sisdn.models.IntensitySelectableModel
import ru.dravitix.sisdn.ui.components.CollapsableDateTimePicker

class ActivenessScreen : Screen {

    @Composable
    override fun Content() {
        // The model is obtained once here and passed to every child, so all sections share the
        // same state.
        val model = koinScreenModel<ActivenessScreenModel>()
        // The content is a BoxScope extension, which lets BaseBoxContent align the save bar to the
        // bottom of this box.
        BaseBox(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    shape = RectangleShape,
                    color = colorSecondaryBackground
                ),
            screenModel = model,
            showLoading = true
        ) { BaseBoxContent(model) }
    }

    @Composable
    private fun BoxScope.BaseBoxContent(model: ActivenessScreenModel) {
        // Children of this Box overlap. The wheel sits 27dp from the top and the card 218dp from
        // the top. The top bar is drawn last, so it paints over anything beneath it.
        Box(modifier = Modifier.fillMaxSize()) {
            val activenessDuration by model.activenessDuration.collectAsState()
            // This is a two-way binding: the wheel shows the collected duration and writes changes
            // straight into the flow's value.
            CustomValueWheelPicker(
                value = activenessDuration,
                modifier = Modifier.padding(top = 27.dp),
                onValueChange = { model.activenessDuration.value = it },
                displayType = CustomValueWheelPickerDisplayType.TIME
            )
            // The fixed 218dp top offset is what keeps the card below the wheel. If the wheel's
            // height changes, this offset must change with it.
            ActivenessMainSection(
                modifier = Modifier.padding(top = 218.dp),
                model = model
            )
            ActivenessTopBar()
        }
        // The column is aligned to the bottom of the outer box and drawn after the content, so it
        // covers the bottom of the card area when space is short.
        Column(
            modifier = Modifier
                .shadow(9.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(
                    color = colorWhite,
                    shape = RectangleShape
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val navigator = LocalNavigator.currentOrThrow
            // The initial value of false keeps the save button disabled until the flow emits.
            val saveIsEnabled by model.saveIsEnabled.collectAsState(false)
            val value by model.intensitySelectable.selectedItem.collectAsState()
            // With no selection, this yields an empty string. A selected item of any type other
            // than IntensitySelectableModel.Item would throw at the cast.
            val valueText = (value as IntensitySelectableModel.Item?)?.intensity?.let { androidx.compose.ui.res.stringResource(it.titleResource) } ?: ""

            val text = Res.string.save

            // The title captured at the last recomposition is what gets saved. navigator.pop runs
            // only if saveActiveness calls its callback.
            BaseButton(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                onClick = { model.saveActiveness(valueText) { navigator.pop() } },
                enabled = saveIsEnabled,
                text = stringResource(text)
            )
        }
    }

    /**
     * Renders one chip per item, in item order. Each chip collects its own isItemSelected state,
     * and that state drives both the border (primary when set, secondary otherwise) and the label
     * color.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ActivenessChips(model: ActivenessScreenModel) {
        model.intensitySelectable.items.forEach {
            val isEnabled = it.isItemSelected.collectAsState()
            InputChip(
                selected = model.intensitySelectable.selectedItem.value == it,
                onClick = { it.onItemClick.invoke() },
                modifier = Modifier
                    .padding(start = 4.dp),
                label = { ChipLabel(it, isEnabled) },
                shape = RoundedCornerShape(12.dp),
                colors = InputChipDefaults.inputChipColors()
                    .copy(selectedContainerColor = colorWhite),
                border = BorderStroke(
                    width = 1.dp,
                    color = if (isEnabled.value) colorPrimary else colorSecondary
                )
            )
        }
    }

    /**
     * The card under the wheel: the date and time of the activity and the intensity chips.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ActivenessMainSection(modifier: Modifier, model: ActivenessScreenModel) {
        // Order matters here. The caller's padding is applied first, then horizontal insets,
        // clipping, the white background and, last, the inner vertical padding, so the padding
        // falls inside the rounded white card.
        Column(
            modifier = modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(color = colorWhite)
                .padding(vertical = 12.dp)
        ) {
            // Starts from the model's current date-time and assigns each change back to it.
            CollapsableDateTimePicker(
                initDateTimeValue = model.activenessDateTime,
                onDateTimeChanged = { model.activenessDateTime = it },
            )
            // Sizing here gives a full-width divider 1dp high with 16dp side insets, because size
            // is bounded by the width that fillMaxWidth already fixed.
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .fillMaxWidth()
                    .size(1.dp)
                    .background(color = colorSpacer)
            )
            // The chips are packed to the right and wrap onto new rows. The -8dp vertical spacing
            // overlaps consecutive rows by 8dp.
            FlowRow(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalArrangement = Arrangement.spacedBy((-8).dp)
            ) {
                ActivenessChips(model)
            }
        }
    }

    /**
     * The item is cast to IntensitySelectableModel.Item to get its title resource. The text uses
     * the primary color when the item is selected and the primary text color otherwise.
     */
    @Composable
    fun ChipLabel(item: SelectableItem, isEnabled: State<Boolean>) {
        Text(
            text = androidx.compose.ui.res.stringResource((item as IntensitySelectableModel.Item).intensity.titleResource),
            color = if (isEnabled.value) colorPrimary else colorPrimaryText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * Top bar for the activity screen. The back arrow pops the current screen off the navigator.
 */
@Composable
fun ActivenessTopBar() = EntryTopBar(androidx.compose.ui.res.stringResource(R.string.menu_action_activeness))
