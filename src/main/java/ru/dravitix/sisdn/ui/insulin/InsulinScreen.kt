package ru.dravitix.sisdn.ui.insulin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.ui.components.CustomValueWheelPicker
import ru.dravitix.sisdn.ui.components.CustomValueWheelPickerDisplayType

class InsulinScreen: Screen {
    @Composable
    override fun Content() {
        val model = koinScreenModel<InsulinScreenModel>()

        BaseBox(
            model = model,
            modifier = Modifier
                .fillMaxSize()
                .background(colorSecondaryBackground),
            propagateMinConstraints = true
        ) {
            Box(Modifier.fillMaxSize()) {
                // 0.1f is shown only until insulinValue's first emission replaces it with the
                // model's current value.
                val insulinValue by model.insulinValue.collectAsState(0.1f)
                CustomValueWheelPicker(
                    modifier = Modifier.padding(top = 27.dp),
                    value = insulinValue,
                    onValueChange = { model.insulinValue.value = it },
                    separator = ',',
                    displayType = CustomValueWheelPickerDisplayType.TENS
                )
                InsulinMainSection(Modifier.padding(top = 218.dp), model)
                // Drawn last inside the Box, so the top bar sits above the picker and main section
                // wherever they overlap.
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
                // Throws if this screen is composed outside a Voyager Navigator.
                val navigator = LocalNavigator.currentOrThrow
                // The button starts disabled until the combined flow emits its first result.
                val saveIsEnabled by model.saveIsEnabled.collectAsState(false)
                val context = LocalContext.current
                // Context and navigator are read here during composition because the click lambda
                // cannot read CompositionLocals.
                BaseButton(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    onClick = { saveInsulin(model, context, navigator) },
                    enabled = saveIsEnabled,
                    text = stringResource(Res.string.save)
                )
            }
        }
    }
}
