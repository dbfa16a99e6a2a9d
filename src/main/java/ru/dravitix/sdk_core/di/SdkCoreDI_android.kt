/*
 * Wires the Android side of the SDK core into Koin: named DataStore preference singletons, device
 * identity data, a Bluetooth and location state poller, and a permission bridge. AndroidBluetooth
 * resolves Context from the Koin scope it is given. It re-reads adapter and provider state about
 * once a second on the IO dispatcher and publishes the results through StateFlows. Permission
 * requests are forwarded to TedPermission as plain success and failure callbacks.
 */
package ru.dravitix.sdk_core.di

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermissionUtil
import com.gun0912.tedpermission.normal.TedPermission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import ru.dravitix.sdk_core.IPlatformBluetooth
import ru.dravitix.sdk_core.IPlatformPermission
import ru.dravitix.sdk_core.PlatformData
import ru.dravitix.sdk_core.preferences.getDataStorePreferences
import ru.dravitix.sdk_core.services.bluetooth.models.BondedDevice
import ru.dravitix.sdk_core.util.launchIO

fun getPlatformSdkCoreDIModule(): org.koin.core.module.Module = module {
    // Each qualifier string matches the file name passed in, so consumers must ask for the same
    // named(...) string to get the matching store; get() supplies the Context.
    single(named("devices.preferences_pb")) { getDataStorePreferences(get(), "devices.preferences_pb") }
    single(named("satellite_online.preferences_pb")) { getDataStorePreferences(get(), "satellite_online.preferences_pb") }
    single(named("logs.preferences_pb")) { getDataStorePreferences(get(), "logs.preferences_pb") }

    // Being a single, this reads ANDROID_ID and SDK_INT once, on first resolution, and reuses the
    // result afterwards.
    single {
        PlatformData(
            deviceId = Settings.Secure.getString(get<Context>().contentResolver, Settings.Secure.ANDROID_ID),
            systemVersion = Build.VERSION.SDK_INT.toString(),
        )
    }

    // Passing the Koin Scope lets AndroidBluetooth fetch Context itself; its polling loop starts
    // when this single is first created.
    single<IPlatformBluetooth> { AndroidBluetooth(this) }
    single<IPlatformPermission> {
        object : IPlatformPermission {
            /**
             * TedPermission calls onPermissionGranted only when every requested permission is
             * granted; otherwise the denied list is dropped and the caller just gets onDenied.
             */
            override val onRequestPlatformPermission: ((List<String>, () -> Unit, () -> Unit) -> Unit) = { permissions, onGranted, onDenied ->
                TedPermission.create()
                    .setPermissionListener(object : PermissionListener {
                        override fun onPermissionGranted() {
                            onGranted()
                        }

                        override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                            onDenied()
                        }
                    })
                    .setPermissions(*permissions.toTypedArray())
                    .check()
            }
            /**
             * A synchronous check that shows no dialog, usable before deciding whether to call
             * onRequestPlatformPermission.
             */
            override val onCheckGranted: (List<String>) -> Boolean = { permissions ->
                TedPermissionUtil.isGranted(*permissions.toTypedArray())
            }
        }
    }
}

/**
 * The Android IPlatformBluetooth, bound in getPlatformSdkCoreDIModule.
 */
class AndroidBluetooth(scope: Scope) : IPlatformBluetooth {
    /**
     * This scope is created here and not cancelled anywhere in this class.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    private val bluetoothManager = scope.get<Context>().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    // The manager whose adapter BluetoothService starts the platform scan on
    val mBluetoothAdapter get() = bluetoothManager
    private val locationManager = scope.get<Context>().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Collectors see the empty list and the two false values until the first updateData pass
     * finishes.
     */
    private val _bondedDevices = MutableStateFlow<List<BondedDevice>>(emptyList())
    override val bondedDevices: StateFlow<List<BondedDevice>> = _bondedDevices.asStateFlow()

    private val _isBluetoothEnabled = MutableStateFlow(false)
    override val isBluetoothEnabled: StateFlow<Boolean> = _isBluetoothEnabled.asStateFlow()

    private val _isLocationEnabled = MutableStateFlow(false)
    override val isLocationEnabled: StateFlow<Boolean> = _isLocationEnabled.asStateFlow()

    init {
        // The pace comes from the delay at the end of updateData; without it this loop would spin
        // continuously.
        ioScope.launchIO {
            while (true) {
                updateData()
            }
        }
    }

    /**
     * StateFlow skips values equal to the current one, so re-emitting the same state each second
     * does not wake collectors.
     */
    private suspend fun updateData() {
        @SuppressLint("MissingPermission")
        _bondedDevices.emit(
            try {
                // Reading bonded devices can throw, for example when the Bluetooth permission is
                // missing. The catch turns that into an empty list. The device name fills both
                // name fields, and the MAC address serves as the identifier.
                bluetoothManager.adapter.bondedDevices.map {
                    BondedDevice(
                        name = it.name,
                        peripheralName = it.name,
                        identifier = it.address
                    )
                }
            } catch (e: Throwable) {
                listOf()
            }
        )
        // A null adapter, meaning no Bluetooth hardware, reads as disabled.
        _isBluetoothEnabled.emit(bluetoothManager.adapter?.isEnabled == true)
        // Location counts as on if either the GPS or the network provider is enabled.
        _isLocationEnabled.emit(
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        )

        // Poll the state again every second
        delay(1000)
        // The loop in init keeps polling every second for as long as the scope lives;
        // nothing here stops it.
    }
}
