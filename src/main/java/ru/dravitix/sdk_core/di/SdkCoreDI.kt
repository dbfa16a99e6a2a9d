/*
 * Registers the core SDK singletons in Koin: three preference holders, each built on the DataStore
 * bound to a matching string qualifier, plus a logs service and a Bluetooth service. The qualified
 * DataStores are not declared here, so a module that binds them must be loaded together with this
 * one.
 */
package ru.dravitix.sdk_core.di

import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module
import ru.dravitix.sdk_core.preferences.DevicesPref
import ru.dravitix.sdk_core.preferences.LogsPreferences
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs
import ru.dravitix.sdk_core.services.LogsService
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService

/**
 * Because this is a var, reassigning it before DevicesPref is first resolved changes the provider
 * that the singleton keeps. The default lambda yields null.
 */
internal var sdkCoreUserNameProvider: suspend () -> String? = { null }

val platformSdkCoreDIModule: Module get() = getPlatformSdkCoreDIModule()

val sdkCoreModule = module {
    single {
        DevicesPref(get(qualifier = StringQualifier("devices.preferences_pb")), sdkCoreUserNameProvider)
    }
    single {
        SatelliteOnlinePrefs(get(qualifier = StringQualifier("satellite_online.preferences_pb")))
    }
    single {
        LogsPreferences(get(qualifier = StringQualifier("logs.preferences_pb")))
    }

    single {
        // Resolving LogsPreferences here only makes sure that singleton exists before LogsService
        // is built. The value is discarded.
        get<LogsPreferences>()
        LogsService()
    }

    // The dependency comes from the SDK's own Koin instance, not from this scope
    single { BluetoothService(SdkCoreKoin.di.get()) }
}
