package ru.dravitix.sisdn.services.istok

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.datetime.toKotlinLocalDateTime
import ru.DaldeTec.SDK.ConciergeService
import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs

/**
 * The app's bridge to the SDK (ru.DaldeTec.SDK): the patient's monitoring programs, diary records
 * sent to the server, and the Bluetooth devices whose measurements go to the server. It starts the
 * SDK's device side and receives its events (the app's DeviceCallBack).
 */
class IstokService(
    private val context: Context,
    private val satelliteOnlinePrefs: SatelliteOnlinePrefs,
) : ru.DaldeTec.SDK.DeviceCallBack {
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
     * The newest insulin record: the one sent in this session or those the server holds for the
     * active monitoring programs (ConciergeService.getDiaries, so it outlasts a restart), or null.
     */
    suspend fun getLastInsulinRecord(): IstokDiaryRecord.Insulin? = kotlinx.coroutines.withContext(Dispatchers.IO) {
        val stored = activeMonitoringPrograms.value.orEmpty().flatMap { program ->
            ConciergeService.getDiaries(program.serviceRequestId).diaries.orEmpty().filter { it.code == 6 }.mapNotNull { obs ->
                // An insulin record's value is {"<medicine> (<type>)": "<dose> Ед", "type": "insulin"}
                val (key, dose) = obs.value.entries.firstOrNull { it.key != "type" } ?: return@mapNotNull null
                IstokDiaryRecord.Insulin(obs.start, key.substringBeforeLast(" ("), key.substringAfterLast(" (", "").removeSuffix(")"), dose, null)
            }
        }
        (stored + listOfNotNull(_lastInsulinRecord.value)).maxByOrNull { it.dateTime }
    }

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

    // --- Device measurements and connections (main screen) ---

    private val _measurements =
        MutableStateFlow<List<ru.dravitix.sisdn.models.IUserAction.UserActionMeasurementModel>>(emptyList())

    /**
     * The measurements of the active monitoring programs, as the server holds them (the devices'
     * observations are sent there by the SDK). Reloaded whenever the program list changes.
     */
    val measurements: StateFlow<List<ru.dravitix.sisdn.models.IUserAction.UserActionMeasurementModel>> =
        _measurements.asStateFlow()

    init {
        scope.launch {
            activeMonitoringPrograms.collect { programs ->
                if (programs != null) requireMeasurements(programs)
            }
        }
    }

    /**
     * Reads the first page of observations of each program (ConciergeService.getObs) and maps
     * their values to measurements: glucose, weight, and blood pressure with its parts and pulse,
     * each with its zone by the user's target parameters. On an error the last list is kept.
     */
    private suspend fun requireMeasurements(programs: List<PMObj>) {
        _isLoading.value = true
        val target = ru.dravitix.core.di.CoreKoin.di.get<ru.dravitix.sisdn.preferences.AppPreferences>()
            .targetMedicalParametersFlow.firstOrNull() ?: ru.dravitix.sisdn.models.TargetMedicalParametersModel()
        val result = mutableListOf<ru.dravitix.sisdn.models.IUserAction.UserActionMeasurementModel>()
        var failed = false
        for (program in programs) {
            val answer = ConciergeService.getObs(program.serviceRequestId, 0, 100)
            if (answer.responseCode != 0) {
                failed = true
                continue
            }
            for (obs in answer.dataAnswer.orEmpty().filterIsInstance<ru.DaldeTec.SDK.model.ObsResultData>()) {
                val dateTime = (obs.timeStart ?: continue).toLocalDateTime().toKotlinLocalDateTime()
                for (measurement in obs.measurements.orEmpty().filterIsInstance<ru.DaldeTec.SDK.model.ObsMeasurmentsObj>()) {
                    val values = measurement.values.orEmpty().filterIsInstance<ru.DaldeTec.SDK.model.ObsValueObj>()
                    fun valueOf(vararg types: String) =
                        values.firstOrNull { v -> types.any { it.equals(v.type, ignoreCase = true) } }?.`val`
                    val glucose = valueOf("Glucose", "Glucometer_Measurement")
                    val weight = valueOf("Weight")
                    val systolic = valueOf("Systolic", "Tonometer_Systolic")
                    val diastolic = valueOf("Diastolic", "Tonometer_Diastolic")
                    val pulse = valueOf("Pulse", "Tonometer_HeartRate")
                    if (glucose != null) result += measurementOf(dateTime, glucose, ru.dravitix.sisdn.models.UserMeasurementType.GLUCOSE, target.getGlucoseNorm(glucose))
                    if (weight != null) result += measurementOf(dateTime, weight, ru.dravitix.sisdn.models.UserMeasurementType.WEIGHT)
                    if (systolic != null && diastolic != null) {
                        // the pressure card shows its parts and the pulse, each in its zone
                        result += measurementOf(dateTime, "$systolic/$diastolic", ru.dravitix.sisdn.models.UserMeasurementType.BLOOD_PRESSURE, parts = listOfNotNull(
                            measurementOf(dateTime, systolic, ru.dravitix.sisdn.models.UserMeasurementType.BLOOD_PRESSURE_SYSTOLIC, target.getSysNorm(systolic)),
                            measurementOf(dateTime, diastolic, ru.dravitix.sisdn.models.UserMeasurementType.BLOOD_PRESSURE_DIASTOLIC, target.getDiaNorm(diastolic)),
                            pulse?.let { measurementOf(dateTime, it, ru.dravitix.sisdn.models.UserMeasurementType.PULSE, target.getPulseNorm(it)) }))
                    } else if (pulse != null) {
                        result += measurementOf(dateTime, pulse, ru.dravitix.sisdn.models.UserMeasurementType.PULSE)
                    }
                }
            }
        }
        if (!failed || result.isNotEmpty()) _measurements.value = result
        _isLoading.value = false
    }

    private fun measurementOf(
        dateTime: kotlinx.datetime.LocalDateTime,
        value: String,
        type: ru.dravitix.sisdn.models.UserMeasurementType,
        norm: ru.dravitix.sisdn.models.IMeasurementsNorm? = null,
        parts: List<ru.dravitix.sisdn.models.IUserAction.UserActionMeasurementModel> = emptyList(),
    ) = ru.dravitix.sisdn.models.IUserAction.UserActionMeasurementModel(
        dateTime = dateTime,
        value = value,
        additionalAction = parts,
        type = type,
        norm = norm,
    )

    /** A&D UA-911BT-C tonometer: read by the SDK's A&D connector. */
    fun connectAnD911Device(identifier: String) =
        ru.DaldeTec.SDK.DeviceService.connect(ru.DaldeTec.SDK.ANDConnect::class.java, identifier)

    /** Telemed (Health Check-Up BPM-01) tonometer: no connector names its service (FFE0); the SDK's Acsma one. */
    fun connectBloodPressureTelemedDevice(identifier: String) =
        ru.DaldeTec.SDK.DeviceService.connect(ru.DaldeTec.SDK.AcsmaConnect::class.java, identifier)

    /** Sber tonometer: the SDK's Jamr connector (its GATT service 18F0), with the device's monitoring program. */
    fun connectBloodPressureSberDevice(identifier: String) {
        ru.DaldeTec.SDK.JamrConnect.connect(identifier, programOf("Sber") ?: return)
    }

    /**
     * Omron M4: the SDK's Omron connector needs the monitoring program of the device, the active
     * one whose model is an Omron one (else the first active one). Without a program nothing is
     * connected.
     */
    fun connectOmronM4Device(identifier: String) {
        ru.DaldeTec.SDK.OmronConnect.connect(identifier, programOf("Omron") ?: return, false)
    }

    /** The active program whose device model names [model], else the first active one. */
    private fun programOf(model: String): PMObj? = activeMonitoringPrograms.value.orEmpty().let { programs ->
        programs.firstOrNull { it.modelName?.contains(model, ignoreCase = true) == true } ?: programs.firstOrNull()
    }

    fun connectAccuChekInstantDevice(identifier: String) =
        ru.DaldeTec.SDK.DeviceService.connect(ru.DaldeTec.SDK.AccuChekConnect::class.java, identifier)

    fun connectContourPlusOneDevice(identifier: String) =
        ru.DaldeTec.SDK.DeviceService.connect(ru.DaldeTec.SDK.ContourConnect::class.java, identifier)

    fun connectOneTouchSpfDevice(identifier: String) =
        ru.DaldeTec.SDK.DeviceService.connect(ru.DaldeTec.SDK.OneTouchConnect::class.java, identifier)

    /**
     * Satellite Online: the SDK's ELTA connector, with the PIN code entered when the device was
     * added in the profile.
     */
    suspend fun readSatelliteOnline(identifier: String) {
        val pin = satelliteOnlinePrefs.pinCodeFlow.first()
            ?: throw IllegalStateException("Пин код для устройства 'satellite online' не установлен")
        ru.DaldeTec.SDK.ELTAConnect.connect(identifier, pin)
    }

    // --- The SDK's device side (DeviceService), which reports the connectors' events here ---

    init {
        // The SDK's context is the app's (set at the start); its connectors get this callback
        ru.DaldeTec.SDK.DeviceService.init(this)
    }

    /**
     * A device's session ended with what it gave: each measurement (glucose, or blood pressure and
     * pulse) goes to the server's queue as an observation of the program whose device it is (by
     * serial, else the first active program). Its id comes from the device, time and values, so a
     * record read again is the same observation.
     */
    override fun onDisconnect(mac: String?, vars: java.util.HashMap<*, *>?) {
        val measurements = (vars?.get("Measurements") as? List<*>).orEmpty()
            .filterIsInstance<ru.DaldeTec.SDK.BLE.BluetoothMeasurements>()
        val serial = vars?.get("SerialNumber") as? String
        val programs = activeMonitoringPrograms.value.orEmpty()
        val program = programs.firstOrNull { it.serial == serial } ?: programs.firstOrNull() ?: return
        val deviceId = serial ?: program.serial.orEmpty()
        val model = vars?.get("ModelNumber") as? String ?: program.modelName.orEmpty()
        for (m in measurements) {
            val id = java.util.UUID.nameUUIDFromBytes("$mac${m.timestamp.time}${m.values}".toByteArray())
            val glucose = m.values["Glucose"]
            val observation = if (glucose != null) {
                ru.DaldeTec.SDK.model.ObservationTemplate.Glucometer(id, deviceId, model, m.timestamp, program, glucose)
            } else {
                ru.DaldeTec.SDK.model.ObservationTemplate.Tonometr(id, deviceId, model, m.timestamp, program,
                    m.values["Systolic"] ?: continue, m.values["Diastolic"] ?: continue, m.values["Pulse"] ?: continue)
            }
            ru.DaldeTec.SDK.DeviceService.applyObservation(observation)
        }
    }

    /** Observations reached the server: the measurements are read again (the cards and the diary). */
    override fun onSendBundle(vars: java.util.HashMap<*, *>?) {
        activeMonitoringPrograms.value?.let { scope.launch { requireMeasurements(it) } }
    }

    override fun onException(mac: String?, ex: Exception?) = ru.dravitix.sisdn.services.LogsService.log("Устройство $mac: ${ex?.message}")
    override fun onStatusDevice(mac: String?, flag: Int) = ru.dravitix.sisdn.services.LogsService.log("Устройство $mac: статус $flag")
    override fun onExploreDevice(label: String?, identifier: String?, labelSecond: Any?) = Unit
    override fun onConnectToPlatform(mac: String?, flag: Int, identificator: Int) = Unit
    override fun onConnectToPlatform(mac: String?, flag: Int) = Unit
    override fun onErrorMessage(errors: java.util.ArrayList<String>?) = Unit
    override fun onSuccessMessage(errors: java.util.ArrayList<String>?) = Unit
    override fun onSendFetalOnPlatform(mac: String?, value: Int) = Unit
}
