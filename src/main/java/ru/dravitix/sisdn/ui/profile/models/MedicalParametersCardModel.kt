/*
 * Holds the allowed input ranges for target medical parameters and exposes the stored targets as a
 * state flow. save writes a new model to preferences in an IO coroutine launched in the given
 * scope, so it returns before the write finishes.
 */
package ru.dravitix.sisdn.ui.profile.models

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.models.TargetMedicalParametersModel
import ru.dravitix.sisdn.preferences.AppPreferences

class MedicalParametersCardModel(
    private val scope: CoroutineScope,
    private val appPreferences: AppPreferences
) {
    val glucoseLimitRange = 0.6f.. 35.0f
    val bloodPressureLimitRange = 20..280
    val pulseLimitRange = 40..200
    val sensitivityToInsulinLimitRange = 0f..20.0f
    val carbohydrateCoefficientLimitRange = 0f..100.0f


    /**
     * Collection of preferences starts only with the first subscriber, and the value stays null
     * until the first stored model arrives.
     */
    val targetMedicalParametersFlow = appPreferences.targetMedicalParametersFlow
        .stateIn(scope, SharingStarted.Lazily, null)

    fun save(targetMedicalParametersModel: TargetMedicalParametersModel) {
        scope.launchIO {
            appPreferences.setTargetMedicalParameters(targetMedicalParametersModel)
        }
    }
}
