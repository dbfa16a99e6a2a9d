/*
 * Holds a user's target glucose ranges, blood pressure, pulse, diabetes type and two insulin
 * coefficients as a serializable value, and classifies measured readings against those targets.
 * Each serialized value is mirrored by a transient editable flow seeded from it. isChanged
 * recomputes whenever any of those flows changes and reports whether the edits differ from the
 * values the instance was built with. The norm methods read only the constructor values, not the
 * flows, so edits affect classification only once a new instance is built from them.
 */
package ru.dravitix.sisdn.models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only the constructor properties are serialized; every property marked Transient is left out and
 * gets its value from its initializer.
 */
@Serializable
class TargetMedicalParametersModel(
    val glucoseBeforeMealStart: Float = 3.9f,
    val glucoseBeforeMealEnd: Float = 10f,
    val glucoseAfterMealStart: Float = 3.9f,
    val glucoseAfterMealEnd: Float = 10f,
    val systolicPressure: Int = 120,
    val diastolicPressure: Int = 80,
    val pulse: Int = 60,
    val diabetesType: DiabetesType? = null,
    val sensitivityToInsulin: Float = 0f,
    val carbohydrateCoefficient: Float = 0f,
){
    /**
     * Seeded with the constructor value; editing this flow never changes glucoseBeforeMealStart
     * itself, which stays the baseline for isChanged.
     */
    @Transient
    val glucoseBeforeMealStartFlow = MutableStateFlow(glucoseBeforeMealStart)

    @Transient
    val glucoseBeforeMealEndFlow = MutableStateFlow(glucoseBeforeMealEnd)

    @Transient
    val glucoseAfterMealStartFlow = MutableStateFlow(glucoseAfterMealStart)

    @Transient
    val glucoseAfterMealEndFlow = MutableStateFlow(glucoseAfterMealEnd)

    @Transient
    val systolicPressureFlow = MutableStateFlow(systolicPressure)

    @Transient
    val diastolicPressureFlow = MutableStateFlow(diastolicPressure)

    @Transient
    val pulseFlow = MutableStateFlow(pulse)

    /**
     * Wraps the stored type as a DiabetesTypeSelectableModel.Item, or passes null when no type is
     * set; its selectedItem is one of the isChanged inputs.
     */
    @Transient
    val diabetesTypeSelectableModel = IntensitySelectableModel(
        diabetesType?.let {
            DiabetesTypeSelectableModel.Item(it)
        }
    )

    @Transient
    val sensitivityToInsulinFlow = MutableStateFlow(sensitivityToInsulin)

    @Transient
    val carbohydrateCoefficientFlow = MutableStateFlow(carbohydrateCoefficient)


    /**
     * combine emits once all ten inputs have a value, which for state flows is at once, so the
     * first result is false; after that any edit triggers a new comparison.
     */
    @Transient
    val isChanged: Flow<Boolean> = combine(
        glucoseBeforeMealStartFlow,
        glucoseBeforeMealEndFlow,
        glucoseAfterMealStartFlow,
        glucoseAfterMealEndFlow,
        systolicPressureFlow,
        diastolicPressureFlow,
        pulseFlow,
        diabetesTypeSelectableModel.selectedItem,
        sensitivityToInsulinFlow,
        carbohydrateCoefficientFlow,
    ) {
        // The lambda ignores the combined array and reads each flow's current value against the
        // constructor baseline; the selection is cast to Item so a null selection matches a null
        // diabetesType. Example: pulse edited from 60 to 65 gives true, and editing it back to 60
        // gives false again.
        val result = !(glucoseBeforeMealStart == glucoseBeforeMealStartFlow.value &&
                glucoseBeforeMealEnd == glucoseBeforeMealEndFlow.value &&
                glucoseAfterMealStart == glucoseAfterMealStartFlow.value &&
                glucoseAfterMealEnd == glucoseAfterMealEndFlow.value &&
                systolicPressure == systolicPressureFlow.value &&
                diastolicPressure == diastolicPressureFlow.value &&
                pulse == pulseFlow.value &&
                diabetesType == (diabetesTypeSelectableModel.selectedItem.value as DiabetesTypeSelectableModel.Item?)?.diabetesType &&
                sensitivityToInsulin == sensitivityToInsulinFlow.value &&
                carbohydrateCoefficient == carbohydrateCoefficientFlow.value)
        result
    }

    /**
     * Zones are offsets from the target, tested from highest down so the first match wins. With
     * the default 120, 155 and above is red, 144 to 154 yellow, 111 to 143 green, 100 to 110 light
     * blue and below 100 blue, so "150" gives YellowZone.
     */
    fun getSysNorm(value: String): MeasurementsBloodPressureNorm {
        // Non-numeric text throws IllegalArgumentException here.
        val systolicPressureInt = toInt(value)
        return when {
            systolicPressureInt >= systolicPressure + 35 -> MeasurementsBloodPressureNorm.RedZone
            systolicPressureInt >= systolicPressure + 24 -> MeasurementsBloodPressureNorm.YellowZone
            systolicPressureInt >= systolicPressure - 9 -> MeasurementsBloodPressureNorm.GreenZone
            systolicPressureInt >= systolicPressure - 20 -> MeasurementsBloodPressureNorm.LightBlueZone
            systolicPressureInt >= systolicPressure - 20 -> throw IllegalArgumentException("Неизвестное значение систолического давления: $systolicPressure")
            else -> MeasurementsBloodPressureNorm.BlueZone
        }
    }

    /**
     * Same cascade with diastolic offsets: with the default 80, 98 and above is red, 85 to 97
     * yellow, 71 to 84 green, 61 to 70 light blue and below 61 blue.
     */
    fun getDiaNorm(value: String): MeasurementsBloodPressureNorm {
        val diastolicPressureInt = toInt(value)
        return when {
            diastolicPressureInt >= diastolicPressure + 18 -> MeasurementsBloodPressureNorm.RedZone
            diastolicPressureInt >= diastolicPressure + 5 -> MeasurementsBloodPressureNorm.YellowZone
            diastolicPressureInt >= diastolicPressure - 9 -> MeasurementsBloodPressureNorm.GreenZone
            diastolicPressureInt >= diastolicPressure - 19 -> MeasurementsBloodPressureNorm.LightBlueZone
            diastolicPressureInt >= diastolicPressure - 19 -> throw IllegalArgumentException("Неизвестное значение диастолического давления: $value")
            else -> MeasurementsBloodPressureNorm.BlueZone
        }
    }

    /**
     * With the default 60, 120 and above is red, 81 to 119 yellow, 50 to 80 green, 46 to 49 light
     * blue and below 46 blue; "80.9" is truncated to 80 first, so it is green.
     */
    fun getPulseNorm(value: String): MeasurementsBloodPressureNorm {
        val pulseInt = toInt(value)
        return when {
            pulseInt >= pulse + 60 -> MeasurementsBloodPressureNorm.RedZone
            pulseInt >= pulse + 21 -> MeasurementsBloodPressureNorm.YellowZone
            pulseInt >= pulse - 10 -> MeasurementsBloodPressureNorm.GreenZone
            pulseInt >= pulse - 14 -> MeasurementsBloodPressureNorm.LightBlueZone
            pulseInt >= pulse - 14 -> throw IllegalArgumentException("Неизвестное значение пульса: $value")
            else -> MeasurementsBloodPressureNorm.BlueZone
        }
    }

    /** A glucose in the target range (before a meal) is the norm; above or below it is outside. */
    fun getGlucoseNorm(value: String): MeasurementsGlucoseNorm {
        // Both bounds are inclusive: with the defaults, 3.9 and 10 are green, 10.1 is upper yellow
        // and 3.8 is lower yellow; the after-meal fields play no part here.
        val glucose = value.toFloatOrNull() ?: throw IllegalArgumentException("Неизвестное значение: $value")
        return when {
            glucose > glucoseBeforeMealEnd -> MeasurementsGlucoseNorm.YellowUpperZone
            glucose < glucoseBeforeMealStart -> MeasurementsGlucoseNorm.YellowBelowZone
            else -> MeasurementsGlucoseNorm.GreenZone
        }
    }

    /**
     * Compares only the ten constructor values, so two instances whose flows hold different edits
     * are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TargetMedicalParametersModel) return false

        // Float compareTo counts NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with Float.hashCode in hashCode below.
        if (glucoseBeforeMealStart.compareTo(other.glucoseBeforeMealStart) != 0) return false
        if (glucoseBeforeMealEnd.compareTo(other.glucoseBeforeMealEnd) != 0) return false
        if (glucoseAfterMealStart.compareTo(other.glucoseAfterMealStart) != 0) return false
        if (glucoseAfterMealEnd.compareTo(other.glucoseAfterMealEnd) != 0) return false
        if (systolicPressure != other.systolicPressure) return false
        if (diastolicPressure != other.diastolicPressure) return false
        if (pulse != other.pulse) return false
        if (diabetesType != other.diabetesType) return false
        if (sensitivityToInsulin.compareTo(other.sensitivityToInsulin) != 0) return false
        if (carbohydrateCoefficient.compareTo(other.carbohydrateCoefficient) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same ten fields as equals with the usual multiply-by-31 step; a null
        // diabetesType contributes 0.
        var result = glucoseBeforeMealStart.hashCode()
        result = 31 * result + glucoseBeforeMealEnd.hashCode()
        result = 31 * result + glucoseAfterMealStart.hashCode()
        result = 31 * result + glucoseAfterMealEnd.hashCode()
        result = 31 * result + systolicPressure
        result = 31 * result + diastolicPressure
        result = 31 * result + pulse
        result = 31 * result + (diabetesType?.hashCode() ?: 0)
        result = 31 * result + sensitivityToInsulin.hashCode()
        result = 31 * result + carbohydrateCoefficient.hashCode()
        return result
    }

    override fun toString(): String {
        return "TargetMedicalParametersModel(glucoseBeforeMealStart=$glucoseBeforeMealStart, glucoseBeforeMealEnd=$glucoseBeforeMealEnd, glucoseAfterMealStart=$glucoseAfterMealStart, glucoseAfterMealEnd=$glucoseAfterMealEnd, systolicPressure=$systolicPressure, diastolicPressure=$diastolicPressure, pulse=$pulse, diabetesType=$diabetesType, sensitivityToInsulin=$sensitivityToInsulin, carbohydrateCoefficient=$carbohydrateCoefficient)"
    }

    companion object{
        // Accepts integer or decimal text; decimals are truncated
        @JvmStatic
        fun toInt(value: String): Int {
            // Plain integers parse directly and anything else falls back to a Double parse;
            // Double.toInt truncates toward zero and saturates, so "-3.9" becomes -3 and
            // "99999999999" becomes Int.MAX_VALUE, while blank or non-numeric text throws
            // IllegalArgumentException.
            try {
                return value.toInt()
            } catch (e: NumberFormatException) {
                return value.toDoubleOrNull()?.toInt() ?: throw IllegalArgumentException("Неизвестное значение: $value")
            }
        }
    }
}
