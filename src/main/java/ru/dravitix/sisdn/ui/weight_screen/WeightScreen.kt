/*
 * Shows a form for entering a weight and a measurement date, with a save button pinned to the
 * bottom of the screen. Both fields read from and write straight into WeightScreenModel: the
 * weight goes into a StateFlow and the date into a Compose state property. The button's enabled
 * state comes from the model's saveIsEnabled flow. A click launches saveWeight in the model's
 * scope and passes a callback that pops this screen off the navigator.
 */
package ru.dravitix.sisdn.ui.weight_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import ru.dravitix.sdk_core.di.koinScreenModel
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.shadow
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.util.launchIO

import ru.dravitix.core.di._di

import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sdk_core.ui.BaseDateField
import ru.dravitix.sdk_core.ui.BaseTextField2
import ru.dravitix.sisdn.colorSecondaryBackground

/**
 * Holds no state of its own; every value shown or edited lives in WeightScreenModel.
 */
class WeightScreen : Screen {

    /**
     * requireNotNull runs before the model is resolved, so Content throws if _di has not been set
     * up before this screen is shown.
     */
    @Composable
    override fun Content() {
        // The screen model is resolved from the root scope of the shared Koin instance
        val model = koinScreenModel<WeightScreenModel>(
            scope = requireNotNull(_di) { "CoreKoin не инициализирован" }.scopeRegistry.rootScope
        )
        // Brings weightValue, weightDateTime, saveIsEnabled, saveWeight and screenModelScope into
        // scope unqualified; BaseBox also receives the model itself.
        with(model) {
            BaseBox(
                baseScreenModel = this,
                modifier = Modifier.fillMaxSize().background(colorSecondaryBackground),
                withProgress = true
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.fillMaxWidth().padding(16.dp).verticalScroll(rememberScrollState())
                ) {
                    // The three spacers have equal weights, so they split the leftover height
                    // evenly above, between and below the two fields.
                    Spacer(Modifier.weight(1f))
                    // collectAsState recomposes the field on every weightValue emission, and
                    // onValueChange writes back to the same flow, so the model stays the single
                    // source of the value.
                    BaseTextField2(
                        value = weightValue.collectAsState().value,
                        onValueChange = {
                            weightValue.value = it
                        },
                        supportingText = "ВЕС РЕБЕНКА, кг"
                    )
                    Spacer(Modifier.weight(1f))
                    // weightDateTime is already Compose state, so it is read and assigned directly
                    // without collecting.
                    BaseDateField(
                        value = weightDateTime,
                        onValueChange = {
                            weightDateTime = it
                        },
                        placeholder = "ДАТА"
                    )
                    Spacer(Modifier.weight(1f))
                }
                // Saving stores the weight and closes the screen.
                Column(
                    modifier = Modifier
                        .shadow(9.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .background(colorWhite)
                ) {
                    // The navigator is read here during composition because a CompositionLocal
                    // cannot be read inside the onClick lambda.
                    val navigator = LocalNavigator.currentOrThrow
                    // The initial false keeps the button disabled until the flow emits; with the
                    // default weight of 0f the first emission is false anyway.
                    val saveIsEnabled by saveIsEnabled.collectAsState(false)
                    // navigator.pop is not called here directly; it runs only when saveWeight
                    // reaches its onSuccess callback, after both stores have returned.
                    BaseButton(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        onClick = { screenModelScope.launchIO { saveWeight { navigator.pop() } } },
                        enabled = saveIsEnabled,
                        text = stringResource(Res.string.save)
                    )
                }
            }
        }
    }

}
