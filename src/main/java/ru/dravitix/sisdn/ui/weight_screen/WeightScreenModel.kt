/*
 * Keeps the weight form state and saves it. The screen writes weightValue and weightDateTime, and
 * saveIsEnabled is derived from weightValue. saveWeight reads both values, stores a local
 * measurement through AppPreferences, sends the same value to IstokService as a weight record, and
 * then calls back on the main thread.
 */
package ru.dravitix.sisdn.ui.weight_screen

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

import java.time.OffsetDateTime
import kotlin.time.toJavaInstant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaZoneId
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.mainThread
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.UserMeasurementType
import ru.dravitix.sisdn.services.istok.IstokDiaryRecord
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService

class WeightScreenModel(
    val appPreferences: AppPreferences,
    val istokService: IstokService
): BaseScreenModel() {

    val weightValue = MutableStateFlow(0f)

    /**
     * Set once when the model is created, so an untouched date is the creation time, not the save
     * time.
     */
    @OptIn(ExperimentalTime::class)
    var weightDateTime by mutableStateOf(Clock.System.now().toLocalDateTime())

    /**
     * This is a cold mapping, recomputed for each collector. For example, 0f gives false, 72.5f
     * gives true, and negative values also give false.
     */
    val saveIsEnabled = weightValue.map { it > 0f }

    /**
     * Stores the weight as a diary measurement and sends it to the server as a weight record;
     * onSuccess runs on the main thread after both.
     */
    @OptIn(ExperimentalTime::class)
    suspend fun saveWeight(onSuccess: () -> Unit) {
        // The value is read once, so the stored action and the sent record carry the same number
        // even if the field changes during the save.
        val value = weightValue.value
        val userAction = IUserAction.UserActionMeasurementModel(
            dateTime = weightDateTime,
            value = value.toString(),
            type = UserMeasurementType.WEIGHT,
            norm = null
        )
        // The local save comes first. If it throws, nothing is sent; if the send throws, the local
        // record remains and onSuccess never runs.
        appPreferences.saveUserAction(userAction)
        istokService.attachDiaryRecordToMonitoringProgram(
            IstokDiaryRecord.Weight(
                OffsetDateTime.ofInstant(
                    userAction.dateTime.toInstant(TimeZone.currentSystemDefault()).toJavaInstant(),
                    TimeZone.currentSystemDefault().toJavaZoneId()
                ),
                value
            )
        )
        mainThread { onSuccess() }
    }
}
