package ru.dravitix.sisdn.ui.activeness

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
import androidx.compose.ui.res.stringResource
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

class ActivenessScreen : Screen {

    @Composable
    override fun Content() {
        // The model comes from Koin through koinScreenModel, and BaseBox also takes it so it can
        // show the model's loading state.
        val model = koinScreenModel<ActivenessScreenModel>()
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
        // Draw order matters: the top bar is added last so it sits over the picker and main
        // section. The fixed top paddings stack those two below it.
        Box(modifier = Modifier.fillMaxSize()) {
            val activenessDuration by model.activenessDuration.collectAsState()
            CustomValueWheelPicker(
                value = activenessDuration,
                modifier = Modifier.padding(top = 27.dp),
                onChangeListener = { model.activenessDuration.value = it },
                type = CustomValueWheelPickerDisplayType.TIME
            )
            ActivenessMainSection(
                modifier = Modifier.padding(top = 218.dp),
                model = model
            )
            ActivenessTopBar()
        }
        // The BoxScope receiver makes align available. The shadow comes before the background so
        // it is drawn around the white bar.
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
            // The button stays disabled until saveIsEnabled first emits.
            val saveIsEnabled by model.saveIsEnabled.collectAsState(false)
            val value by model.intensitySelectable.selectedItem.collectAsState()
            // Resolved here because stringResource only works in composition, not inside onClick.
            // It is empty when nothing is selected or the item has no intensity.
            val valueText = value?.intensity?.let { stringResource(it.titleResource) } ?: ""

            val text = Res.string.save

            BaseButton(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                onClick = { model.onSave(valueText, navigator) },
                enabled = saveIsEnabled,
                text = stringResource(text)
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ActivenessChips(model: ActivenessScreenModel) {
        model.intensitySelectable.items.forEach {
            // The border color follows each item's own isItemSelected state, collected per chip.
            val isEnabled = it.isItemSelected.collectAsState()
            InputChip(
                selected = model.intensitySelectable.selectedItem.value == it,
                onClick = { it.onClick() },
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
}
