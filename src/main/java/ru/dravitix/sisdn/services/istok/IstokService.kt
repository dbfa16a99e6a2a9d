package ru.dravitix.sisdn.services.istok

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.DaldeTec.SDK.ConciergeService
import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs

/**
 * The app's bridge to the SDK (ru.DaldeTec.SDK): the patient's monitoring programs, diary records
 * sent to the server, and the Bluetooth devices whose measurements go to the server.
 */
class IstokService(
    private val context: Context,
    private val satelliteOnlinePrefs: SatelliteOnlinePrefs,
) {
    companion object {
        /** The parameters the SDK is initialised with. */
        val productionCredentials = StringBuilder()
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _activeMonitoringPrograms = MutableStateFlow<List<PMObj>?>(null)
    val activeMonitoringPrograms: StateFlow<List<PMObj>?> = _activeMonitoringPrograms.asStateFlow()

    private val _lastInsulinRecord = MutableStateFlow<IstokDiaryRecord.Insulin?>(null)

    /**
     * Sends a diary record to the server through the SDK's queue (ConciergeService.sendDiary),
     * attached to the patient's first active monitoring program. A record that is not valid to
     * send, or a patient without an active program, sends nothing. The last insulin record is kept
     * for the bolus calculator.
     */
    suspend fun attachDiaryRecordToMonitoringProgram(record: IstokDiaryRecord) {
        if (record is IstokDiaryRecord.Insulin) _lastInsulinRecord.value = record
        if (!record.isValidToSend) return
        val program = activeMonitoringPrograms.value?.firstOrNull() ?: return
        ru.DaldeTec.SDK.ConciergeService.sendDiary(
            ru.DaldeTec.SDK.model.SelfObs(
                ru.DaldeTec.SDK.model.SelfObs.Builder(record.code, program.serviceRequestId, record.mapToSend, record.dateTime)
            )
        )
    }

    /**
     * The last insulin record sent in this session, or null.
     */
    suspend fun getLastInsulinRecord(): IstokDiaryRecord.Insulin? = _lastInsulinRecord.value

    /**
     * Program statuses (FHIR ServiceRequest status) that count as active.
     */
    val activeStatusList = listOf("active")

    /**
     * Reloads the patient's monitoring programs from the server and keeps the active ones in
     * activeMonitoringPrograms; on an error the last list is kept.
     */
    fun requireMonitoringProgram() {
        scope.launch {
            _isLoading.value = true
            val handler = ConciergeService.getPmList()
            if (handler.isSuccess()) {
                _activeMonitoringPrograms.value =
                    handler.bundle.filterIsInstance<PMObj>().filter { it.status in activeStatusList }
            }
            _isLoading.value = false
        }
    }

    /**
     * The title of the medical organisation of the first active monitoring program, asked from the
     * server on each read (a blocking call). Null without a program.
     */
    val myMedicalOrganization: String?
        get() = activeMonitoringPrograms.value?.firstOrNull()?.moId?.let { moId ->
            ConciergeService.getMoInfo(moId).title
        }

    /**
     * True when a device with this serial number belongs to one of the active monitoring programs.
     */
    fun checkActiveMonitoringProgramsDevice(serial: String): Boolean =
        activeMonitoringPrograms.value.orEmpty().any { it.serial == serial }

    /**
     * Ends the session on the server. A successful answer is reported as 200 OK; any other answer
     * throws.
     */
    suspend fun logout(): io.ktor.http.HttpStatusCode {
        val answer = kotlinx.coroutines.withContext(Dispatchers.IO) { ConciergeService.logout() }
        if (answer.isSuccess) return io.ktor.http.HttpStatusCode.OK
        error("Ошибка выхода из аккаунта, код ${answer.responseCode}")
    }
}
