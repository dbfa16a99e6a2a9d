/*
 * Lists the kinds of measurement, each with a string key, a Compose resource title and icon, and a
 * unit label written in Russian for display.
 */
package ru.dravitix.sdk_core.services.bluetooth.models

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.and_ua_911
import ru.dravitix.sdk_core.resources.measurements_blood_pressure_title
import ru.dravitix.sdk_core.resources.measurements_pulse_title
import ru.dravitix.sdk_core.resources.measurements_weight_title
import ru.dravitix.sdk_core.resources.scales

/**
 * Types of measurements.
 */
enum class MeasurementType(
    val value: String,
    val title: StringResource,
    val icon: DrawableResource,
    val measureUnit: String
) {

    /**
     * The unit label is millimetres of mercury; BloodPressure and Pulse share the same drawable,
     * so the icon alone does not tell them apart.
     */
    BloodPressure(
        value = "blood_pressure",
        title = Res.string.measurements_blood_pressure_title,
        icon = Res.drawable.and_ua_911,
        measureUnit = "мм.рт.ст"
    ),

    /**
     * The unit label is kilograms.
     */
    Weight(
        value = "weight",
        title = Res.string.measurements_weight_title,
        icon = Res.drawable.scales,
        measureUnit = "кг"
    ),

    /**
     * The unit label is beats per minute.
     */
    Pulse(
        value = "pulse",
        title = Res.string.measurements_pulse_title,
        icon = Res.drawable.and_ua_911,
        measureUnit = "уд./мин"
    )
}
