/*
 * Backs the user profile screen: it tracks Bluetooth and saved devices, bonds and adds new
 * devices, logs out, and sends diagnostic reports. Adding a device goes from createDevice through
 * bonding (or a PIN dialog for Satellite Online) to confirmDeviceAdd and then saveDevice. Saved
 * devices live in devicesPreferences, which the peripheral flow also watches, so saving or
 * removing a device changes what that flow reports. Most work runs in screenModelScope, so it is
 * cancelled together with the screen model.
 */
package ru.dravitix.sisdn.ui.profile

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import cafe.adriel.voyager.core.model.screenModelScope

import java.util.concurrent.CancellationException

import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.preferences.DevicesPref
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BluetoothDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.SatelliteOnlineDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.toBluetoothDevice
import ru.dravitix.sdk_core.services.message.showBottomSheet
import ru.dravitix.sdk_core.services.message.showDialog
import ru.dravitix.sdk_core.di.SdkCoreKoin
import androidx.compose.runtime.mutableStateOf
import ru.dravitix.sisdn.R
import ru.dravitix.sdk_core.services.message.showToast
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.LogsService
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.profile.models.MedicalParametersCardModel
import ru.dravitix.sisdn.ui.profile.models.NotificationsCardModel
import ru.dravitix.sisdn.ui.profile.models.PersonalDataCardModel
import ru.dravitix.sisdn.ui.profile.models.ProblemTopicsSelectableModel
import ru.dravitix.sisdn.utils.Bonder

/**
 * Preferences and services are public so that helpers such as LogoutAction and confirmDeviceAdd
 * can reach them through the model.
 */
class UserProfileScreenModel(
    val appPreferences: AppPreferences,
    val devicesPreferences: DevicesPref,
    val istokService: IstokService,
    val satelliteOnlinePrefs: SatelliteOnlinePrefs,
    val bluetoothService: BluetoothService,
) : BaseScreenModel() {
    /**
     * The Bonder is created on the first bonding attempt and reused after that.
     */
    val bonder: Bonder by lazy { Bonder() }
    /**
     * This holds the last bonding coroutine, and bonding uses it to allow only one bonding at a
     * time.
     */
    var bondingJob: Job? = null

    /**
     * The card models share screenModelScope, so their work stops when the screen model is
     * disposed.
     */
    val personalDataCardModel = PersonalDataCardModel(
        screenModelScope,
        appPreferences,
        istokService
    )

    /**
     * These are the model names of the devices that the active monitoring programs expect. The
     * init collector fills it, and a null program list becomes an empty one.
     */
    val expectedDevices = MutableStateFlow<List<String>>(listOf())

    // Re-reads the stored devices whenever the Bluetooth peripherals or the stored devices change.
    val bluetoothAndStoredPeripherals = merge(
        BluetoothService.peripheralsFlow,
        devicesPreferences.devicesFlow,
    ).map {
        // The emitted value is discarded. Each pair holds the current peripherals first and the
        // stored devices second.
        BluetoothService.peripheralsFlow.value to devicesPreferences.getDevices()
    }

    /**
     * The selectable items are built from four fixed labels, kept in this order.
     */
    val problemTopicsSelectable = ProblemTopicsSelectableModel(
        listOf(
            "Отображение программы мониторинга",
            "Сопряжение с прибором",
            "Передача измерений с прибора",
            "Другое",
        ).map { ProblemTopicsSelectableModel.Item(it) },
    )

    /**
     * Both card models get the same scope and preferences as the personal data card.
     */
    val medicalParametersCardModel = MedicalParametersCardModel(screenModelScope, appPreferences)

    val notificationsCardModel = NotificationsCardModel(screenModelScope, appPreferences)

    /**
     * The collection runs for the lifetime of screenModelScope and replaces the expected devices
     * on every emission.
     */
    init {
        screenModelScope.launchIO {
            istokService.activeMonitoringPrograms.collect { programs ->
                expectedDevices.value = programs.orEmpty().map { it.modelName }
            }
        }
    }

    /**
     * Bonds with the peripheral in the background and reports the result through the callbacks. If
     * a bonding job is still running, it returns at once and neither callback is called.
     */
    fun bonding(
        context: Context,
        peripheralModel: PeripheralModel,
        timeoutMessage: String,
        forceBonding: Boolean,
        onFailure: (String) -> Unit,
        onSuccess: () -> Unit
    ) {
        // A finished or cancelled previous job does not block a new bonding.
        if (bondingJob != null) {
            val prevBinding = bondingJob
            if (prevBinding != null && prevBinding.isActive) {
                return
            }
        }
        // The log is written before the job starts, so it is written even if the bond fails.
        LogsService.log("запускаю сопряжение ${peripheralModel.bluetoothName}")

        bondingJob = screenModelScope.launchIO {
            // Any exception from bond, including a timeout, ends up in the Result instead of
            // leaving the coroutine.
            val exception = runCatching {
                bonder.bond(context, peripheralModel.identifier, forceBonding)
            }
            // An exception thrown by onSuccess is caught here and shown as a toast. It is never
            // passed to onFailure, because onFailure depends only on the bond result.
            if (exception.isSuccess) {
                try {
                    LogsService.log("сопряжение успешно по: ${peripheralModel.bluetoothName} -> вызываю onSuccess")
                    onSuccess.invoke()
                    LogsService.log("сопряжение успешно по: ${peripheralModel.bluetoothName} ->  onSuccess выполнен")
                } catch (e: Throwable) {
                    showToast("Ошибка операции после сопряжения")
                    LogsService.log("Ошибка выполнения onSuccess по ${peripheralModel.bluetoothName}: ${e.message}")
                }
            }

            // On success exceptionOrNull is null, so the job ends here.
            val throwable = exception.exceptionOrNull() ?: run {
                return@launchIO
            }
            LogsService.log("Ошибка сопряжения ${throwable.message}")
            // A timeout is reported with the caller's timeoutMessage. Any other failure is
            // reported with its message, or an empty one when it has none.
            onFailure.invoke(
                when (throwable) {
                    is TimeoutCancellationException -> timeoutMessage
                    else -> throwable.message.orEmpty()
                },
            )
        }
    }

    /**
     * The live peripheral with the same identifier is preferred over the given model. If neither
     * has a peripheral, nothing is disconnected.
     */
    fun disconnectDevice(device: PeripheralModel) {
        screenModelScope.launchIO {
            try {
                (BluetoothService.peripheralsFlow.value.firstOrNull { it.identifier == device.identifier } ?: device).peripheral?.disconnect()
            } catch (e: CancellationException) {
                // A cancelled disconnect is ignored.
            }
        }
    }

    /**
     * Checks only the current snapshot of bonded devices and matches them by identifier, without
     * waiting for any change.
     */
    fun isBonded(peripheralModel: PeripheralModel): Boolean {
        return bluetoothService.platformBluetooth.bondedDevices.value.any {
            it.identifier == peripheralModel.identifier
        }
    }

    /**
     * Ends the session on the server. The result holds the status code of the answer.
     */
    suspend fun onUserLogOut(): Result<HttpStatusCode> = runCatching {
        // Every exception thrown by logout, whatever its type, becomes a failed Result.
        istokService.logout()
    }

    /**
     * The consent given in the profile.
     */
    val consent = MutableStateFlow(false)

    /**
     * A StateFlow never suspends on emit, and collectors are not notified when the value has not
     * changed.
     */
    suspend fun updateConsent(enabled: Boolean) {
        consent.emit(enabled)
    }

    /**
     * The report record is logged before the file is sent. A missing telephone is passed as an
     * empty string.
     */
    fun sendFileByMax(context: Context, topic: String) {
        screenModelScope.launchIO {
            addReportRecord(context, topic, "Max")
            LogsService.sendFileToMax(context, appPreferences.telephoneFlow.first().orEmpty())
        }
    }

    /**
     * Works like sendFileByMax but sends the file by e-mail, with the telephone passed as a named
     * argument.
     */
    fun sendFileByEmail(context: Context, topic: String) {
        screenModelScope.launchIO {
            addReportRecord(context, topic, "E-mail")
            LogsService.sendFileByEmail(context, telephone = appPreferences.telephoneFlow.first().orEmpty())
        }
    }

    /**
     * Gathers the topic, the telephone, the medical organization, the programs, the saved devices
     * and the phone and network details into one text and logs it.
     */
    private suspend fun addReportRecord(context: Context, topicValueText: String, source: String) {
        // Each program becomes a line such as "description, status, model". A null list is written
        // as "null" in the report.
        val monitoringPrograms = istokService.activeMonitoringPrograms.first().let { list ->
            list?.joinToString("\n") {
                "${it.description}, ${it.status}, ${it.modelName}"
            }
        }
        // Produces a pair of the network label and an IP address. With no active network or no
        // capabilities, the address stays null.
        val networkType = run {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var net = "Нет подключения"
            var ipAddress: String? = null
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork != null) {
                val capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(activeNetwork)
                if (capabilities == null) {
                    net = "Неизвестно"
                } else {
                    // The first match wins, so a network that has both VPN and Wi-Fi transports is
                    // reported as VPN.
                    net = when {
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                            "VPN"
                        }
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            "Wi-Fi"
                        }
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            "Мобильная сеть"
                        }
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            "Ethernet"
                        }
                        else -> "Другая сеть"
                    }
                    // Takes the first link address that is not a loopback address, which can be
                    // IPv4 or IPv6 depending on the order of the list.
                    val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
                    ipAddress = linkProperties?.linkAddresses
                        ?.firstOrNull { !it.address.isLoopbackAddress }
                        ?.address?.hostAddress
                }
            }
            Pair(net, ipAddress)
        }
        val deviceInfo = buildString {
            appendLine("Размер шрифта: ${context.resources.configuration.fontScale}")
            appendLine("Модель: ${Build.MANUFACTURER} ${Build.MODEL}")
            appendLine("Бренд: ${Build.BRAND}")
            appendLine("ОС: Android ${Build.VERSION.RELEASE}")
            appendLine("SDK: ${Build.VERSION.SDK_INT}")
            appendLine("Прошивка: ${Build.DISPLAY}")
            appendLine("Тип сети: ${networkType.first}")
            // append is used instead of appendLine, so the "." added in content follows the
            // address directly. A null address prints as "null".
            append("IP-адрес: ${networkType.second}")
        }
        val content = buildString {
            appendLine("Формирование отчета для отправки по $source.")
            appendLine("Тема: $topicValueText.")
            // The telephone is read again here without orEmpty, so a missing number appears as
            // "null".
            val telephone = appPreferences.telephoneFlow.first()
            appendLine("Номер телефона: ${telephone}.")
            appendLine("Медицинская организация: ${istokService.myMedicalOrganization}.")
            appendLine("Активные программы мониторинга: \n${monitoringPrograms}.")
            // Each saved device is listed on its own line by its identifier.
            appendLine("Добавленные мед. приборы: \n${devicesPreferences.getDevices().joinToString("\n") { it.identifier }}.")
            appendLine("Данные устройства: \n${deviceInfo}.")
        }
        LogsService.log(content)
    }

    /**
     * Adds a found device: bonds with it (a Satellite Online meter asks for the PIN code from its
     * screen instead), reads its serial and checks it against the active monitoring programs
     * (confirmDeviceAdd). A device of a program is saved and onSuccess gets true; a device of no
     * program shows the "not in your program" sheet. A failed bond calls onError with
     * TimeoutError on a timeout, else null. The sync callbacks are for devices that upload their
     * records when added.
     */
    fun createDevice(
        bluetoothDevice: BluetoothDevice?,
        pinCode: String,
        peripheralModel: PeripheralModel,
        onSuccess: (Boolean) -> Unit,
        onNoDataSync: () -> Unit,
        onNoDataOnDevice: () -> Unit,
        onStartBonding: () -> Unit,
        onError: (BondingError?) -> Unit,
    ) {
        // If no BluetoothDevice is given, it is derived from the peripheral model, and its type
        // chooses between the PIN dialog and bonding.
        val device = bluetoothDevice ?: peripheralModel.toBluetoothDevice()
        // The application context comes from the root Koin scope. It is used for strings and for
        // bonding.
        val context: Context = SdkCoreKoin.di.scopeRegistry.rootScope.get()
        // Both paths, the PIN dialog and bonding, end in this lambda with the code to check.
        val addDevice: suspend (String) -> Unit = { code ->
            confirmDeviceAdd(
                screenModel = this,
                concretedPeripheral = peripheralModel,
                code = mutableStateOf(code),
                onAddDevice = { peripheral ->
                    screenModelScope.launchIO {
                        // The device is saved before onSuccess runs, so the device flows already
                        // include it when the caller reacts.
                        saveDevice(peripheral)
                        onSuccess(true)
                    }
                },
                onNotProgramMonitoringForDevice = {
                    showBottomSheet { NotProgramMonitoringForDeviceSheetBody(device.displayName) }
                },
                addDeviceError = context.getString(R.string.user_profile_add_device_sheet_error)
            )
        }
        // A Satellite Online device skips bonding. The PIN it shows is entered in a dialog whose
        // title is the pinCode argument.
        if (device is SatelliteOnlineDevice) {
            showDialog(title = pinCode) {
                SatelliteOnlinePinCodeContent { code ->
                    screenModelScope.launchIO { addDevice(code) }
                }
            }
            // onStartBonding is never called on this path.
            return
        }
        // This runs before bonding checks for an active job. If a job is already running, no
        // callback follows.
        onStartBonding()
        // The same string is passed in as the timeout message and compared in onFailure, so
        // failures are told apart by their text.
        val timeoutMessage = context.getString(R.string.user_profile_bond_tonometer_timeout_error)
        bonding(
            context = context,
            peripheralModel = peripheralModel,
            timeoutMessage = timeoutMessage,
            forceBonding = false,
            onFailure = { message ->
                onError(if (message == timeoutMessage) BondingError.TimeoutError else null)
            },
            onSuccess = {
                // The stored Satellite Online PIN code is kept as it is.
                screenModelScope.launchIO {
                    // Devices without a PIN dialog use the stored PIN, or an empty string when
                    // none is stored.
                    addDevice(satelliteOnlinePrefs.pinCodeFlow.first().orEmpty())
                }
            }
        )
    }

    /**
     * Stores the device among the saved ones, replacing one with the same identifier.
     */
    suspend fun saveDevice(peripheral: PeripheralModel) {
        // For example, saving A' (identifier 1) over {A (1), B (2)} gives {B, A'}, with the new
        // entry added last.
        devicesPreferences.setDevices(
            devicesPreferences.getDevices().filterNot { it.identifier == peripheral.identifier }.toSet() + peripheral
        )
    }

    /**
     * Disconnects the device and removes it from the saved ones.
     */
    fun removeDevice(peripheral: PeripheralModel) {
        // The disconnect runs in its own coroutine, so removing the device from storage does not
        // wait for it.
        disconnectDevice(peripheral)
        screenModelScope.launchIO {
            // If no saved device has this identifier, the same set is written back unchanged.
            devicesPreferences.setDevices(
                devicesPreferences.getDevices().filterNot { it.identifier == peripheral.identifier }.toSet()
            )
        }
    }
}
