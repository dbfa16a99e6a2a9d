package ru.dravitix.sisdn.ui.weight_screen

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService

class WeightScreenModel(
    val appPreferences: AppPreferences,
    val istokService: IstokService
): BaseScreenModel() {

    /**
     * Starting at zero keeps saving disabled until a weight is entered.
     */
    val weightValue = MutableStateFlow(0f)

    /**
     * Defaults to when the model is created, not when a date is picked.
     */
    @OptIn(ExperimentalTime::class)
    var weightDateTime by mutableStateOf(Clock.System.now().toLocalDateTime())

    /**
     * Zero and negative weights both disable saving.
     */
    val saveIsEnabled = weightValue.map { it > 0f }
}
