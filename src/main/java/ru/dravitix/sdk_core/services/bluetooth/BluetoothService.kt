/*
 * Runs Bluetooth LE discovery for the SDK and publishes what it finds through shared state flows
 * kept in the companion object. At construction the platform's Bluetooth and location switches are
 * mirrored into flows. Once startService runs, permissions are checked every 10 seconds, and the
 * three flags are combined so that scanning starts only while all are true and stops as soon as
 * one turns false. While scanning, each advertisement whose name matches one of expectedDevices is
 * recorded once per address in advertisementsFlow and once per peripheral identifier in the
 * peripherals set, and a loop drops entries that have not been refreshed for more than 5 seconds.
 * Scanning runs in its own scope, separate from the service scope, so stopService cancels both.
 */
package ru.dravitix.sdk_core.services.bluetooth

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanSettings
import com.juul.kable.Peripheral
import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.PlatformAdvertisement as ScanResultAndroidAdvertisement
import com.juul.kable.Scanner
import com.juul.kable.logs.Logging
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import ru.dravitix.sdk_core.PlatformData
import org.koin.core.Koin
import ru.dravitix.sdk_core.IPlatformBluetooth as PlatformBluetooth
import ru.dravitix.sdk_core.IPlatformPermission as PlatformPermission
import ru.dravitix.sdk_core.di.AndroidBluetooth
import ru.dravitix.sdk_core.di.SdkCoreKoin
import ru.dravitix.sdk_core.preferences.DevicesPref
import ru.dravitix.sdk_core.services.mLogger
import ru.dravitix.sdk_core.services.bluetooth.models.AdvertisementModel
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AccuChekInstantGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AndUa911Device
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureOmronM4Device
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureSberDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureTelemedDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BluetoothDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.ContourPlusOneGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.MedScaleTelemedDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.MiBodyCompositionScaleDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.OneTouchSpfGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PulseOximeterTelemedDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.SatelliteOnlineDevice
import ru.dravitix.sdk_core.util.launchIO

/**
 * Service that owns the scan and service coroutine scopes, while every observable result lives in
 * the companion flows so that other code can read it without holding an instance.
 */
@OptIn(ExperimentalTime::class, com.juul.kable.ExperimentalKableApi::class)
class BluetoothService(
    val platformBluetooth: PlatformBluetooth
) {
    /**
     * Epoch seconds of the latest advertisement of any device, set before any filtering, so
     * unnamed and unexpected devices also move it.
     */
    var lastSomeDeviceDetection: Long = 0

    // корутина для старта/стоп сканирования
    private var scanScope: CoroutineScope? = null

    /**
     * Created lazily by requireServiceScope and cancelled and cleared by stopService; the
     * permission poller and the availability collector run in it.
     */
    private var serviceScope: CoroutineScope? = null

    // список используемых девайсов в данный момент
    var expectedDevices: List<BluetoothDevice>? = null

    companion object {
        // список всех поддерживаемых девайсов
        val supportedDevices: List<BluetoothDevice> = listOf(
            AndUa911Device.instance,
            BloodPressureTelemedDevice.instance,
            BloodPressureSberDevice.instance,
            BloodPressureOmronM4Device.instance,
            AccuChekInstantGlucometerDevice.instance,
            ContourPlusOneGlucometerDevice.instance,
            OneTouchSpfGlucometerDevice.instance,
            SatelliteOnlineDevice.instance,
            MiBodyCompositionScaleDevice.instance,
            PulseOximeterTelemedDevice.instance,
            MedScaleTelemedDevice.instance
        )

        // стейт с текущими устройствами
        val advertisementRawFlow = MutableStateFlow<ScanResultAndroidAdvertisement?>(null)

        // стейт с текущими устройствами
        val advertisementsFlow = MutableStateFlow<Set<AdvertisementModel>>(emptySet())

        // стейт с текущими девайсами (loaded)
        internal val _peripheralsFlow = MutableStateFlow<Set<PeripheralModel>>(emptySet())
        /**
         * This is a read-only view; writes go through _peripheralsFlow (here and in BluetoothDevice.endConnection).
         */
        val peripheralsFlow = _peripheralsFlow.asStateFlow()

        // стейт сервиса
        val bluetoothServiceState = MutableStateFlow(ServiceState.Stopped)

        // стейт сканирования (вообще)
        val scanningState = MutableStateFlow(ScanningState.Stopped)

        /**
         * Resolved from the SDK container when the companion object is first initialized, which
         * happens on first access to any companion member.
         */
        private val platformData = checkSdk().get<PlatformData>()

        /**
         * Picks the runtime permissions by comparing the parsed systemVersion with API levels: for
         * example "28" gives both location permissions plus BLUETOOTH_ADMIN, "30" gives fine
         * location only, and "31" or higher gives both location permissions plus BLUETOOTH_SCAN
         * and BLUETOOTH_CONNECT; a non-numeric string throws NumberFormatException.
         */
        fun getPermissions(): List<String> = when {
            (platformData.systemVersion.toInt()
                    <= android.os.Build.VERSION_CODES.P) -> {
                listOf<String>(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.BLUETOOTH_ADMIN
                )
            }

            (platformData.systemVersion.toInt()
                    <= android.os.Build.VERSION_CODES.R) -> {
                listOf<String>(android.Manifest.permission.ACCESS_FINE_LOCATION)
            }

            else -> {
                listOf<String>(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT
                )
            }
        }

        // стейт разрешений к блютузу
        val permissionsAvailability = MutableStateFlow(false)
        /**
         * Kept in step with platformBluetooth by the init block; isLocationEnabled below is kept
         * the same way.
         */
        val isBluetoothEnabled = MutableStateFlow(false)
        val isLocationEnabled = MutableStateFlow(false)

        /**
         * Stops the scan of the service instance held by the SDK container.
         */
        fun stopScan() = checkSdk().get<BluetoothService>().stopScan()
    }

    // пробрасываем состояния платформы в общие стейты
    init {
        // This scope is not stored, so stopService does not cancel these two collectors; they keep
        // mirroring for as long as the platform flows emit.
        CoroutineScope(Dispatchers.IO).launchIO {
            launchIO {
                platformBluetooth.isBluetoothEnabled
                    .collect { isEnabled -> isBluetoothEnabled.emit(isEnabled) }
            }
            launchIO {
                platformBluetooth.isLocationEnabled
                    .collect { isEnabled -> isLocationEnabled.emit(isEnabled) }
            }
        }
    }

    private val platformPermission: PlatformPermission =
        checkSdk().get<PlatformPermission>()

    enum class ServiceState { Started, Stopped }
    enum class ScanningState { Started, Stopped }

    /**
     * Runs until the service scope is cancelled. Because a StateFlow ignores a value equal to its
     * current one, a repeated identical result does not re-trigger scanAvailability.
     */
    private suspend fun observablePermissions() {
        while (true) {
            val isGranted = platformPermission
                .onCheckGranted(getPermissions())

            permissionsAvailability.emit(isGranted)

            delay(10_000)
        }
    }

    /**
     * True only when Bluetooth is on, location is on and permissions are granted; for example
     * Bluetooth on, location off and permissions granted gives false, which makes
     * collectScanAvailability stop the scan.
     */
    private val scanAvailability: Flow<Boolean> = combine(
        combine(isBluetoothEnabled, isLocationEnabled) { blEnabled, blLocated ->
            blEnabled && blLocated
        },
        permissionsAvailability
    ) { enabled, granted -> enabled && granted }

    /**
     * Calls pos directly when the permissions are already granted; otherwise hands both callbacks
     * to the platform request, which decides which one to call.
     */
    fun requirePermissions(
        pos: () -> Unit,
        neg: () -> Unit
    ) {
        if (platformPermission.onCheckGranted(getPermissions())) pos()
        else platformPermission.onRequestPlatformPermission(getPermissions(), pos, neg)
    }

    /**
     * Returns at once while a scan scope exists, so repeated calls do nothing until stopScan
     * clears the scope. The scope holds three children: the Kable advertisement collector, the
     * pruning loop and a second Android LE scan.
     */
    private fun scan() {
        if (scanScope != null) return

        mLogger("BluetoothService", "startScan")

        // The guard above means scanScope is null here, so a fresh scope is always created.
        if (scanScope?.isActive != true) scanScope = CoroutineScope(Dispatchers.IO)
        scanScope!!.launchIO {
            // Set inside the coroutine, so scanningState can still read Stopped briefly after scan
            // returns; the scanScope guard keeps a second call in that window from starting
            // another scan.
            scanningState.value = ScanningState.Started

            launchIO {
                val scanSettings = ScanSettings.Builder().build()

                Scanner {
                    this.scanSettings = scanSettings
                    logging {
                        level = Logging.Level.Warnings
                        format = Logging.Format.Multiline
                    }
                }
                    .advertisements
                    .collect { adv ->
                        val lastTimeInSec = Clock.System.now().epochSeconds
                        // Recorded for every advertisement, before the name and expected-device
                        // checks below.
                        lastSomeDeviceDetection = lastTimeInSec

                        // The raw flow receives every advertisement, including unnamed and
                        // unexpected ones, so collectors can see each scan result.
                        advertisementRawFlow.emit(adv)
                        // Advertisements without a name end here and never reach either set.
                        val name = adv.name ?: return@collect

                        // проверка на то, что мы сейчас работаем
                        // с конкретным типом устройства
                        if (expectedDevices!!.isEmpty() ||
                            expectedDevices!!.none { it.matches(name) }
                        ) return@collect

                        // One entry per hardware address. A known address only gets its timestamp
                        // refreshed in place, which emits no new set and only keeps the entry
                        // alive for the pruning loop.
                        val advView = advertisementsFlow.value.firstOrNull {
                            it.platformAdvertisement.address ==
                                    adv.address
                        }

                        if (advView == null) advertisementsFlow.update { cur ->
                            cur + AdvertisementModel(
                                adv,
                                lastTimeInSec
                            )
                        } else advView.lastTimeInSec = lastTimeInSec

                        // A Peripheral is built for every matching advertisement, but it is only
                        // kept when its identifier is not already in the set.
                        val peripheral = Peripheral(adv) as BluetoothDeviceAndroidPeripheral

                        // Peripherals are deduplicated by the string form of their identifier; a
                        // match only refreshes lastTimeInSec in place.
                        val existElement = peripheralsFlow.value.firstOrNull {
                            it.identifier == peripheral.identifier.toString()
                        }

                        if (existElement != null) {
                            existElement.lastTimeInSec = lastTimeInSec
                        } else {
                            // Stored devices are read only for a peripheral that is new to the
                            // current set.
                            val devicePref: DevicesPref = checkSdk().get()
                            val deviceCaches = devicePref.getDevices()

                            val deviceCache = deviceCaches.firstOrNull { dc ->
                                dc.identifier == peripheral.identifier.toString()
                            }

                            // проверяем, был ли он ранее подключен
                            if (deviceCache != null) {
                                // A previously stored device gets a copy with the new timestamp,
                                // and the stored set is rebuilt by removing the old entry and
                                // adding the copy, so the device is not held twice.
                                deviceCache
                                    .copy(lastTimeInSec = lastTimeInSec)
                                    .also { dc ->
                                        devicePref.setDevices(
                                            (devicePref.getDevices() - deviceCache + dc).toSet()
                                        )
                                    }
                            }

                            // Logs both names with their identifiers when either name is missing,
                            // to show which side lacked one.
                            if (peripheral.name == null || adv.name == null) {
                                mLogger(
                                    "BluetoothService",
                                    "peripheral name: ${peripheral.name}(${peripheral.identifier}) / " +
                                            "advertisement name: ${adv.name}(${adv.address})"
                                )
                            }

                            // The peripheral's own name takes precedence over the advertised name;
                            // with neither, the peripheral is not added.
                            val bluetoothName = peripheral.name ?: adv.name ?: return@collect

                            // The stored timestamp comes from a new clock read, so it can be a
                            // second later than lastTimeInSec used above.
                            _peripheralsFlow.update { cur ->
                                cur + PeripheralModel(
                                    bluetoothName,
                                    peripheral.identifier.toString(),
                                    adv.uuids,
                                    Clock.System.now().epochSeconds,
                                    adv,
                                    peripheral
                                )
                            }
                        }
                    }
            }

            // периодически убираем устаревшие рекламы и девайсы
            launchIO {
                // Each pass removes entries last seen more than 5 seconds ago: with now at 1000,
                // an entry seen at 994 is removed (994 < 995) and one seen at 995 stays, so an
                // entry lasts roughly 6 to 11 seconds after its final advertisement.
                while (true) {
                    val delaySec = 5

                    delay(delaySec.seconds)

                    // удаляем рекламы, которые уже не активны
                    val lastTimeInSec = Clock.System.now().epochSeconds

                    // убираем те, что устарели
                    advertisementsFlow.value
                        .filter { it.lastTimeInSec < lastTimeInSec - delaySec }
                        .also {
                            // убираем кэш адвертайзмента, если он устарел
                            if (it.isNotEmpty()) advertisementsFlow.update { cur ->
                                cur - it.toSet()
                            }
                        }

                    // убираем те, что устарели
                    peripheralsFlow.value
                        .filter { it.lastTimeInSec!! < lastTimeInSec - delaySec }
                        .also {
                            // Only the internal mutable flow can be written; peripheralsFlow is
                            // its read-only view.
                            if (it.isNotEmpty()) _peripheralsFlow.update { cur ->
                                cur - it.toSet()
                            }
                        }
                }
            }

            // Runs a plain Android LE scan alongside the Kable one. Its callback only logs
            // failures, and no results are read from it. It runs only when platformBluetooth is
            // AndroidBluetooth and the adapter chain yields a scanner.
            launchIO {
                val leScanner = (platformBluetooth as? AndroidBluetooth)
                    ?.mBluetoothAdapter
                    ?.adapter
                    ?.bluetoothLeScanner
                if (leScanner == null) return@launchIO
                val callback = object : ScanCallback() {
                        override fun onScanFailed(errorCode: Int) {
                            super.onScanFailed(errorCode)

                            mLogger("BluetoothService", "errorCode: $errorCode")
                        }
                    }
                // The matching stopScan sits in the finally block, so cancelling scanScope also
                // ends this platform scan; runCatching keeps an exception from stopScan from
                // escaping the cancellation.
                leScanner.startScan(callback)
                try {
                    awaitCancellation()
                } finally {
                    runCatching { leScanner.stopScan(callback) }
                }
            }
        }
    }

    /**
     * Re-evaluated whenever any of the three inputs changes. True starts a scan only if none is
     * running, and false always calls stopScan, which also empties the peripherals set.
     */
    private suspend fun collectScanAvailability() = scanAvailability.collect { canScan ->
        val permissions = permissionsAvailability.value
        val blEnabled = isBluetoothEnabled.value
        val blLocated = isLocationEnabled.value

        mLogger(
            "BluetoothService",
            "stopScan, permissions: $permissions / " +
                    "blEnabled: $blEnabled / blLocated: $blLocated"
        )

        when {
            canScan -> {
                if (scanningState.value == ScanningState.Stopped) {
                    scan()
                }
            }
            else -> stopScan()
        }
    }

    /**
     * Replaces the scope when it is missing or was cancelled, so startService can launch again
     * after stopService.
     */
    fun requireServiceScope(): CoroutineScope {
        if (serviceScope?.isActive != true) serviceScope = CoroutineScope(Dispatchers.IO)

        return serviceScope!!
    }

    /**
     * Starts the service: permissions are polled and scanning follows the scan availability.
     */
    fun startService() {
        mLogger("BluetoothService", "startService")
        // Stops a second startService from launching another poller and collector in the same
        // scope.
        if (bluetoothServiceState.value == ServiceState.Started) return
        bluetoothServiceState.value = ServiceState.Started

        requireServiceScope().launchIO {
            launchIO { observablePermissions() }
            launchIO { collectScanAvailability() }
        }
    }

    /**
     * Stops the scan and the service's own coroutines.
     */
    fun stopService() {
        mLogger("BluetoothService", "stopService")
        // The scan scope is separate from the service scope, so cancelling the service scope alone
        // would leave scanning running.
        stopScan()
        serviceScope?.cancel()
        serviceScope = null

        bluetoothServiceState.value = ServiceState.Stopped
    }

    /**
     * Clears only the peripherals set, while advertisementsFlow keeps its entries. Clearing
     * scanScope lets the next scan call start again.
     */
    fun stopScan() {
        mLogger("BluetoothService", "stopScan")

        _peripheralsFlow.value = setOf()
        scanScope?.cancel()
        scanScope = null

        scanningState.value = ScanningState.Stopped
    }

    /**
     * Waits 500 ms and then scans; scan does nothing if a scan scope already exists.
     */
    private suspend fun scanAfterDelay() {
        delay(500)
        scan()
    }
}

/**
 * The SDK core's Koin container; throws until SdkCoreKoin.setupKoin has run.
 */
internal fun checkSdk(): Koin = SdkCoreKoin.di
