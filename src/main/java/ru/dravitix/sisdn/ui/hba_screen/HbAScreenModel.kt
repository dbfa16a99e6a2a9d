/*
 * Holds the state of the HbA1c entry form and saves it. The UI writes hbaValue and hbaDateTime,
 * and saveIsEnabled is derived from hbaValue. saveHbA reads both, stores a user action in
 * preferences and then sends a diary record through IstokService.
 */
package ru.dravitix.sisdn.ui.hba_screen

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDateTime

import java.time.OffsetDateTime
import kotlin.time.toJavaInstant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaZoneId
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.mainThread
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.services.istok.IstokDiaryRecord
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService

@OptIn(ExperimentalTime::class)
class HbAScreenModel(val appPreferences: AppPreferences, val istokService: IstokService) :
	BaseScreenModel() {

	/**
	 * Starts at 0f, which keeps saving disabled until the user enters a value.
	 */
	val hbaValue = MutableStateFlow(0f)
	/**
	 * Defaults to the current clock instant, turned into a local date-time when the model is
	 * created.
	 */
	var hbaDateTime: LocalDateTime by mutableStateOf(Clock.System.now().toLocalDateTime())

	/**
	 * Only strictly positive values enable saving. For example, 6.5 gives true, while 0 or -1
	 * gives false.
	 */
	val saveIsEnabled: Flow<Boolean> = hbaValue.map { v -> v > 0 }

	/**
	 * Stores the reading for the diary and sends it to the server as an HbA1c record; onSuccess
	 * runs on the main thread after both.
	 */
	suspend fun saveHbA(onSuccess: () -> Unit) {
		val value = hbaValue.value
		// The reading is kept as Float.toString, so 6.5f is stored as "6.5".
		val userAction = IUserAction.UserActionHbA1cModel(hbaDateTime, value.toString())
		appPreferences.saveUserAction(userAction)
		// The local date-time is read in the system default zone, turned into an Instant, and
		// wrapped as an OffsetDateTime in that same zone. This runs after the preferences save, so
		// a failed send leaves the local record already stored.
		istokService.attachDiaryRecordToMonitoringProgram(
			IstokDiaryRecord.HbA1c(
				OffsetDateTime.ofInstant(
					userAction.dateTime.toInstant(TimeZone.currentSystemDefault()).toJavaInstant(),
					TimeZone.currentSystemDefault().toJavaZoneId()
				),
				value
			)
		)
		// Switches to the main thread because the caller runs this on an IO coroutine and
		// onSuccess pops the navigator.
		mainThread { onSuccess() }
	}
}
