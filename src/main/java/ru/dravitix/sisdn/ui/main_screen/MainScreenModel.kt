/*
 * Drives the main screen by merging measurements from the Istok service with user-entered records
 * from app preferences into one list sorted newest first. That list feeds the patient calendar,
 * the per-day filter and the choice of the latest one or two measurements shown as final ones. In
 * parallel the model starts the Bluetooth service with a fixed set of supported devices. Whenever
 * scanned peripherals or saved devices change, it reaches each saved device found in the scan
 * through the matching Istok call. The model's and the service's loading flags are combined to
 * hold back list updates and to arm a timeout. Every collector runs in screenModelScope, and
 * onDispose stops the Bluetooth service that init starts.
 */
package ru.dravitix.sisdn.ui.main_screen

import android.util.Log
import androidx.compose.ui.util.fastJoinToString
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import ru.dravitix.sdk_core.colorLightGrey
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.preferences.DevicesPref
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AccuChekInstantGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AndUa911Device
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureOmronM4Device
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureSberDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureTelemedDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.ContourPlusOneGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.OneTouchSpfGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.SatelliteOnlineDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.toBluetoothDevice
import ru.dravitix.sdk_core.services.message.showToast
import ru.dravitix.sdk_core.ui.patient_calendar.PatientCalendarModel
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.toInstant
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.SugarMonitoringProgram
import ru.dravitix.sisdn.models.UserMeasurementType
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.preferences.showSynchronizableMeasurementTransferTip
import androidx.datastore.preferences.core.edit
import ru.dravitix.sisdn.services.Alarm
import ru.dravitix.sisdn.services.LogsService
import ru.dravitix.sisdn.services.istok.IstokService

@OptIn(ExperimentalStdlibApi::class)
class MainScreenModel(
    val devicesPreferences: DevicesPref,
    val appPreferences: ru.dravitix.sisdn.preferences.AppPreferences,
    val istokService: IstokService,
    val bluetoothService: BluetoothService,
) : BaseScreenModel() {

    /**
     * Upper bound on how many of the newest measurements reach finalMeasurements.
     */
    private val maxFinalMeasurementCount = 2

    /**
     * Stays null until the first pass of the action collector that runs while nothing is loading.
     */
    val noActiveMonitoringProgram = MutableStateFlow<Boolean?>(null)
    val isShownNoActiveMonitoringMessage = MutableStateFlow(false)
    val synchronizableMeasurementTransferDeviceTipToShow =
        MutableStateFlow<SynchronizableMeasurementTransferDevicePopupTip?>(null)

    /**
     * Emits the first active program that allows entering a bolus. It emits null when the program
     * list is null, when SugarMonitoringProgram.of maps no program, or when no program can enter a
     * bolus.
     */
    val calculatorBolusToShow = istokService.activeMonitoringPrograms
        .map { programs ->
            programs
                ?.mapNotNull { SugarMonitoringProgram.of(it) }
                ?.firstOrNull { it.canEnterBolus() }
        }

    val patientCalendarModel = PatientCalendarModel(
        PatientCalendarModel.Colors(
            background = colorWhite,
            title = colorSecondaryText,
            itemBackground = colorWhite,
            itemSelectedBackground = colorPrimary,
            itemDayOfWeek = colorSecondaryText,
            itemDayOfMonth = colorPrimaryText,
            itemCurrentDay = colorPrimary,
            itemSelectedDayOfWeek = colorLightGrey,
            itemSelectedDayOfMonth = colorWhite,
            itemSelectedCurrentDay = colorWhite,
            itemSelectedBorder = colorPrimary,
            scrollButtonBackground = colorPrimary.copy(alpha = 0.3f)
        )
    )

    /**
     * Any emission from the seven sources triggers a rebuild, but the emitted value is ignored.
     * Each source's current value is read again with first(), so the result always covers all
     * seven sources. No list is produced until every source has emitted at least once.
     */
    private val _actionsFlow = merge(
        istokService.measurements,
        appPreferences.measurementsFlow,
        appPreferences.activenessFlow,
        appPreferences.mealFlow,
        appPreferences.medicinesFlow,
        appPreferences.insulinFlow,
        appPreferences.hbA1cFlow
    ).map {
        listOf<Collection<IUserAction>>(
            istokService.measurements.first(),
            appPreferences.measurementsFlow.first(),
            appPreferences.activenessFlow.first(),
            appPreferences.mealFlow.first(),
            appPreferences.medicinesFlow.first(),
            appPreferences.insulinFlow.first(),
            appPreferences.hbA1cFlow.first()
        ).flatten().sortedByDescending { it.dateTime }
    }

    /**
     * Filled by the action collector in init with at most maxFinalMeasurementCount entries.
     */
    val finalMeasurements = MutableStateFlow<List<IUserAction.UserActionMeasurementModel>>(emptyList())

    /**
     * Published copy of _actionsFlow that starts empty and changes only while nothing is loading.
     */
    val actionsFlow = MutableStateFlow<List<IUserAction>>(emptyList())
    /**
     * False when the saved device list is null or empty.
     */
    val isDeviceAdded = devicesPreferences.devicesFlow.map { !it.isNullOrEmpty() }

    val isShownScanCautionDialog = MutableStateFlow(false)
    /**
     * Keeps only actions whose date equals the calendar's selected day, and reruns whenever the
     * selection or the action list changes.
     */
    val actionsFilteredDay = combine(patientCalendarModel.selectedItem, actionsFlow) { item, actions ->
        actions.filter { it.dateTime.date == item.date }
    }
        .flowOn(Dispatchers.IO)

    /**
     * Last two-byte record counter seen in a OneTouch advertisement, compared on every scan
     * update.
     */
    private var oneTouchSpfRecordsCounter: ByteArray? = null
    /**
     * Pending timeout job, replaced on each loading change so that at most one timeout is pending.
     */
    private var loadWaitingJob: Job? = null
    /**
     * Limits the permission request to one per model instance.
     */
    private var needPermissionsShowed = false

    /**
     * Pairs with the startService call in init.
     */
    override fun onDispose() {
        bluetoothService.stopService()
    }


    init {
        // The device list is assigned before startService is called.
        bluetoothService.expectedDevices = listOf(
            AndUa911Device.instance,
            BloodPressureTelemedDevice.instance,
            BloodPressureSberDevice.instance,
            BloodPressureOmronM4Device.instance,
            AccuChekInstantGlucometerDevice.instance,
            ContourPlusOneGlucometerDevice.instance,
            OneTouchSpfGlucometerDevice.instance,
            SatelliteOnlineDevice.instance,
        )

        bluetoothService.startService()
        Alarm.startNoticesAlarms()

        screenModelScope.launchIO {
            launchIO {
                merge(
                    BluetoothService.peripheralsFlow,
                    devicesPreferences.devicesFlow
                ).collect {
                    // The emitted value is ignored and the saved list is read again, so scan
                    // updates and device-list updates are both handled against the current saved
                    // devices.
                    val savedDevices = devicesPreferences.devicesFlow.firstOrNull()
                    if (savedDevices != null) {
                        for (savedDevice in savedDevices) {
                            // A saved device is handled only when exactly one scanned peripheral
                            // has its identifier; with zero or several matches it is skipped.
                            BluetoothService.peripheralsFlow.value
                                .singleOrNull { it.identifier == savedDevice.identifier }
                                ?.let { peripheral ->
                                    try {
                                        Log.d("myL", "peripheral $peripheral")
                                        // The peripheral's device type chooses the Istok call. An
                                        // unlisted type throws and ends in the catch below.
                                        val device = peripheral.toBluetoothDevice()
                                        when (device) {
                                            is AndUa911Device -> {
                                                istokService.connectAnD911Device(peripheral.identifier)
                                            }

                                            is BloodPressureTelemedDevice -> {
                                                istokService.connectBloodPressureTelemedDevice(peripheral.identifier)
                                            }

                                            is BloodPressureOmronM4Device -> {
                                                istokService.connectOmronM4Device(peripheral.identifier)
                                            }

                                            is BloodPressureSberDevice -> {
                                                istokService.connectBloodPressureSberDevice(peripheral.identifier)
                                            }

                                            is AccuChekInstantGlucometerDevice -> {
                                                istokService.connectAccuChekInstantDevice(peripheral.identifier)
                                            }

                                            is ContourPlusOneGlucometerDevice -> {
                                                istokService.connectContourPlusOneDevice(peripheral.identifier)
                                            }

                                            is OneTouchSpfGlucometerDevice -> {
                                                val advertisement = peripheral.advertisement
                                                if (advertisement != null) {
                                                    val manufacturerData =
                                                        advertisement.manufacturerData?.let {
                                                            it.code to it.data
                                                        }
                                                    if (manufacturerData != null) {
                                                        // The first two bytes hold the record counter; reconnect only when it changes
                                                        val counterBytes = manufacturerData.second.copyOf(2)
                                                        // copyOf(2) pads with zero bytes when the data is
                                                        // shorter than two bytes. A null counter never
                                                        // content-equals an array, so the first reading
                                                        // always connects.
                                                        if (!this@MainScreenModel.oneTouchSpfRecordsCounter.contentEquals(
                                                                counterBytes
                                                            )
                                                        ) {
                                                            istokService.connectOneTouchSpfDevice(
                                                                peripheral.identifier
                                                            )
                                                            // The counter is stored only after the connect call
                                                            // returns. If the call throws, the catch runs and
                                                            // the next emission tries again.
                                                            this@MainScreenModel.oneTouchSpfRecordsCounter = counterBytes
                                                            LogsService.log("OneTouchSpf connecting with counter: " + counterBytes.toHexString())
                                                        }
                                                    }
                                                }
                                            }

                                            is SatelliteOnlineDevice -> {
                                                // Satellite Online is read here rather than
                                                // connected.
                                                istokService.readSatelliteOnline(peripheral.identifier)
                                            }

                                            else -> throw IllegalStateException()
                                        }
                                    } catch (e: Throwable) {
                                        // Any failure, including the unknown-type exception, is
                                        // logged and shown as a toast, and the loop goes on with
                                        // the next saved device.
                                        LogsService.log("VM главного экрана: Ошибка подключения к устройству: ${peripheral.bluetoothName}")
                                        showToast("Ошибка подключения к устройству: ${peripheral.bluetoothName}\n ${e.message}")
                                    }
                                }
                        }
                    }
                }
            }
            launchIO {
                merge(
                    BluetoothService.permissionsAvailability,
                    devicesPreferences.devicesFlow
                ).collect {
                    val savedDevices = devicesPreferences.devicesFlow.firstOrNull()
                    // The request is made only when at least one device is saved, permissions are
                    // missing and no request has been made yet. Both availability changes and
                    // device-list changes re-check this.
                    if (savedDevices != null && savedDevices.isNotEmpty() &&
                        !BluetoothService.permissionsAvailability.value && !needPermissionsShowed
                    ) {
                        needPermissionsShowed = true
                        bluetoothService.requirePermissions({}, {})
                    }
                }
            }
        }

        screenModelScope.launchIO {
            launchIO {
                // True while either the model or the Istok service is loading.
                combine(
                    _isLoading, istokService.isLoading
                ) { isLoading, isServiceLoading ->
                    isLoading || isServiceLoading
                }.collect { isLoading ->
                    loadWaitingJob?.cancel()
                    // The previous timeout is cancelled before this check. Turning loading off
                    // therefore ends the wait, and each new true value restarts the count.
                    if (isLoading) {
                        // Stop waiting for the server after 30 seconds
                        loadWaitingJob = screenModelScope.launchIO {
                            delay(30000L)
                            // Only the model's own loading flag is reset here; the service's flag
                            // is left unchanged.
                            _isLoading.value = false
                            showToast("Сервер не ответил вовремя. Повторите позже. Обновить данные можно свайпом вниз.")
                        }
                    }
                }
            }
            launchIO {
                // Gives the calendar the date of every action so those days can be marked;
                // repeated dates are passed on as they are.
                actionsFlow.collect { actions ->
                    patientCalendarModel.dateWithActions.update { actions.map { it.dateTime.date } }
                }
            }
            launchIO {
                // Updates are held back while loading. When loading turns false, combine emits
                // again with the latest actions, so the held list is published at that point.
                combine(
                    _isLoading, _actionsFlow
                ) { isLoading, actions ->
                    isLoading to actions
                }.collect { (isLoading, actions) ->
                    if (!isLoading) {
                        actionsFlow.emit(actions)
                        val measurements = actions.filterIsInstance<IUserAction.UserActionMeasurementModel>()
                        var reducedMeasurements: List<IUserAction.UserActionMeasurementModel>
                        if (measurements.isEmpty()) {
                            reducedMeasurements = emptyList()
                        } else {
                            val sortedMeasurements =
                                measurements.sortedByDescending { it.dateTime.toInstant().epochSeconds }
                            // The end index is the smaller of the list size and the limit: 5
                            // measurements give subList(0, 2), and 1 measurement gives subList(0,
                            // 1).
                            reducedMeasurements = sortedMeasurements.subList(
                                0,
                                if (measurements.size <= maxFinalMeasurementCount) measurements.size else maxFinalMeasurementCount
                            )
                            // A blood pressure measurement is shown alone
                            if (reducedMeasurements.first().type == UserMeasurementType.BLOOD_PRESSURE) {
                                // Only the newest entry is checked, so a pressure measurement in
                                // second place still shares the list with another one.
                                reducedMeasurements = listOf(reducedMeasurements.first())
                            }
                        }
                        finalMeasurements.emit(reducedMeasurements)
                        // A null program list counts as no active program.
                        noActiveMonitoringProgram.emit(istokService.activeMonitoringPrograms.value?.isEmpty() ?: true)
                    }
                }
            }
        }

        screenModelScope.launchIO {
            // Logs the names of all scanned peripherals joined by "|".
            BluetoothService.peripheralsFlow.collect { peripherals ->
                LogsService.log("scanned: " + peripherals.map { it.bluetoothName }.fastJoinToString(separator = "|"))
            }
        }
        screenModelScope.launchIO {
            // Logs each scanning state change by its name.
            BluetoothService.scanningState.collect { state ->
                LogsService.log("scan state ${state.name}")
            }
        }
        screenModelScope.launchIO {
            // Logs each Bluetooth service state change by its name.
            BluetoothService.bluetoothServiceState.collect { state ->
                LogsService.log("bluetooth state ${state.name}")
            }
        }

        screenModelScope.launchIO {
            // While a program is active there is nothing to show; once none is, the message may be
            // shown again.
            noActiveMonitoringProgram.collect { noActiveProgram ->
                isShownNoActiveMonitoringMessage.value = noActiveProgram != true
            }
        }
    }

    /**
     * Called with the transfer tip's "don't show again" answer: the tip is not shown again for
     * this user.
     */
    suspend fun enableMeasurementTransfer() {
        // The write runs inside a DataStore edit transaction, so it is applied atomically with
        // respect to other edits of the same store.
        appPreferences.dataStore.edit {
            it.showSynchronizableMeasurementTransferTip(appPreferences, false)
        }
    }
}
