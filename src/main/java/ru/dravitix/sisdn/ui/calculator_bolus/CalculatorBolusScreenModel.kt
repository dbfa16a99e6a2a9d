package ru.dravitix.sisdn.ui.calculator_bolus

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.screenModelScope
import ru.dravitix.sdk_core.util.launchIO
import kotlinx.coroutines.flow.first
import ru.dravitix.sisdn.models.UserMeasurementType
import java.time.Duration
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sisdn.models.TargetMedicalParametersModel
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokDiaryRecord
import ru.dravitix.sisdn.services.istok.IstokService

class CalculatorBolusScreenModel(
    private val appPreferences: AppPreferences,
    private val istokService: IstokService
) : BaseScreenModel() {

    /**
     * Copies each emitted parameter set into the screen fields. The coefficients go into flows;
     * the stored parameters hold no target level or active time, which the user types in.
     */
    private val _targetMedicalParametersCollector = FlowCollector<TargetMedicalParametersModel> { parameters ->
        carbohydrateCoefficient.value = parameters.carbohydrateCoefficient
        insulinSensitivity.value = parameters.sensitivityToInsulin
    }
    /**
     * Stays null until the service returns a record, and also when it returns none.
     */
    private val _lastInsulinRecord = MutableStateFlow<IstokDiaryRecord.Insulin?>(null)

    /** Инсулиновый коэффициент. Сколько единиц инсулина вводится для снижения уровня глюкозы на 1 ХЕ */
    val carbohydrateCoefficient = MutableStateFlow(0f)

    /** Коэффициент чувствительности к инсулину */
    val insulinSensitivity = MutableStateFlow(0f)

    /** Текущий уровень глюкозы */
    val currentGlucoseLevel = MutableStateFlow(0f)

    /** Потребляемое количество насыщающих углеводов, выраженное в ХЕ */
    var foodIntake by mutableStateOf("")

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
            // The current glucose level is the last glucose measurement of the diary.
            istokService.measurements.value
                .filter { it.type == UserMeasurementType.GLUCOSE }
                .maxByOrNull { it.dateTime }
                ?.value?.replace(',', '.')?.toFloatOrNull()
                ?.let { currentGlucoseLevel.value = it }
            appPreferences.targetMedicalParameters.collect(_targetMedicalParametersCollector)
        }
    }

    /**
     * Пищевая доза = ХЕ × углеводный коэффициент; корректирующая доза = (текущая глюкоза − целевая)
     * / чувствительность; активный инсулин — остаток последней дозы, убывающий линейно за время
     * действия инсулина. Рассчитанная доза = пищевая + корректирующая − активный, не меньше нуля.
     * Fields that are empty count as 0.
     */
    fun calculateBolus() {
        val food = (foodIntake.toFloatOrNull() ?: 0f) * carbohydrateCoefficient.value
        val target = targetGlucoseLevel.toFloatOrNull() ?: 0f
        val corrective = if (insulinSensitivity.value > 0f && target > 0f && currentGlucoseLevel.value > 0f)
            (currentGlucoseLevel.value - target) / insulinSensitivity.value else 0f
        val activeHours = timeActiveInsulin.toFloatOrNull() ?: 0f
        val active = _lastInsulinRecord.value?.let { record ->
            val dose = record.valueWithUnits.substringBefore(' ').replace(',', '.').toFloatOrNull() ?: 0f
            val elapsedHours = Duration.between(record.dateTime, OffsetDateTime.now()).toMinutes() / 60f
            if (activeHours > 0f && elapsedHours in 0f..activeHours) dose * (1f - elapsedHours / activeHours) else 0f
        } ?: 0f
        foodBolus.value = food
        correctiveBolus.value = corrective
        activeInsulin.value = active
        calculatedInsulinDose.value = (food + corrective - active).coerceAtLeast(0f)
    }
}
