package ru.dravitix.sisdn.models

import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AccuChekInstantGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.ContourPlusOneGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.OneTouchSpfGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.SatelliteOnlineDevice

/**
 * A monitoring program of blood sugar: a program whose device is one of the supported glucometers.
 * The main screen offers the bolus calculator for such a program.
 */
class SugarMonitoringProgram(val program: PMObj) {

    /** Bolus entry (the calculator) is offered while the program is active. */
    fun canEnterBolus(): Boolean = program.status == "active"

    companion object {
        private val glucometerNames: List<String>
            get() = listOf(
                AccuChekInstantGlucometerDevice.instance,
                ContourPlusOneGlucometerDevice.instance,
                OneTouchSpfGlucometerDevice.instance,
                SatelliteOnlineDevice.instance,
            ).map { it.displayName }

        /** The program as a sugar program, or null when its device is no glucometer. */
        fun of(program: PMObj): SugarMonitoringProgram? {
            val modelName = program.modelName?.takeIf { it.isNotBlank() } ?: return null
            return if (glucometerNames.any { modelName.contains(it, ignoreCase = true) || it.contains(modelName, ignoreCase = true) })
                SugarMonitoringProgram(program)
            else null
        }
    }
}
