package ru.dravitix.sisdn.ui.calculator_bolus

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.screenModelScope
import kotlin.text.launchIO
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sisdn.models.TargetMedicalParameters
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokDiaryRecord
import ru.dravitix.sisdn.services.istok.IstokService

class CalculatorBolusScreenModel(
    appPreferences: AppPreferences,
    istokService: IstokService
) : BaseScreenModel() {

    /**
     * Copies each emitted parameter set into the screen fields. Coefficients go into flows, while
     * target level and active time become text.
     */
    private val _targetMedicalParametersCollector = FlowCollector<TargetMedicalParameters> { parameters ->
        carbohydrateCoefficient.value = parameters.carbohydrateCoefficient
        insulinSensitivity.value = parameters.insulinSensitivity
        targetGlucoseLevel = parameters.targetGlucoseLevel.toString()
        timeActiveInsulin = parameters.timeActiveInsulin.toString()
    }
    /**
     * Stays null until the service returns a record, and also when it returns none.
     */
    private val _lastInsulinRecord = MutableStateFlow<IstokDiaryRecord.Medicine?>(null)

    /** Инсулиновый коэффициент. Сколько единиц инсулина вводится для снижения уровня глюкозы на 1 ХЕ */
    val carbohydrateCoefficient = MutableStateFlow(0f)

    /** Коэффициент чувствительности к инсулину */
    val insulinSensitivity = MutableStateFlow(0f)

    /** Текущий уровень глюкозы */
    val currentGlucoseLevel = MutableStateFlow(0f)

    /** Потребляемое количество насыщающих углеводов, выраженное в ХЕ */
    val foodIntake by mutableStateOf("")

    /** Целевой уровень глюкозы */
    var targetGlucoseLevel: String by mutableStateOf("")

    /** Время активного действия инсулина */
    var timeActiveInsulin by mutableStateOf("")

    /** Пищевая доза */
    val foodBolus = MutableStateFlow<Float?>(null)

    /** Корректирующая доза */
    val correctiveBolus = MutableStateFlow<Float?>(null)

    /** Активный инсулин */
    val activeInsulin = MutableStateFlow<Float?>(null)

    /** Рассчитанная доза инсулина */
    val calculatedInsulinDose = MutableStateFlow<Float?>(null)

    /**
     * The last insulin record is fetched before collecting starts, so it is set before any
     * parameters arrive. If the fetch throws, parameters are never collected. The collect call
     * suspends while the scope lives.
     */
    init {
        screenModelScope.launchIO {
            _lastInsulinRecord.value = istokService.getLastInsulinRecord()
            appPreferences.targetMedicalParameters.collect(_targetMedicalParametersCollector)
        }
    }
}
