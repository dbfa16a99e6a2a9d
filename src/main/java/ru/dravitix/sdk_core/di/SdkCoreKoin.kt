/*
 * Holds the SDK core's Koin container. setupKoin starts Koin once, with the caller's declarations
 * plus the platform and core modules. di returns that container, or throws until setup has run.
 * The top-level accessors expose this container and, separately, CoreKoin.di.
 */
package ru.dravitix.sdk_core.di

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

object SdkCoreKoin {
    var _di: Koin? = null
        private set

    val di get() = _di ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")

    fun getOrNull() = _di

    fun setupKoin(appDeclaration: KoinApplication.() -> Unit) {
        // Only the first call starts Koin; later calls are ignored, including their
        // appDeclaration.
        if (_di == null) {
            _di = startKoin {
                appDeclaration()
                modules(
                    platformSdkCoreDIModule,
                    sdkCoreModule,
                )
            }.koin
        }
    }
}

/**
 * SdkCoreKoin's container, or null until setupKoin has run.
 */
val _di: Koin? get() = SdkCoreKoin._di

// CoreKoin under the names its callers use
typealias CoreKoin = ru.dravitix.core.di.CoreKoin

val coreKoin: Koin get() = CoreKoin.di

fun coreKoin(): Koin = CoreKoin.di
