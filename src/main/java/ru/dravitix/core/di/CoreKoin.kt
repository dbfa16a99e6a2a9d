/*
 * Builds one Koin container from the platform module and sdkCoreModule; di and getKoin throw
 * IllegalArgumentException until setupKoin has run.
 */
package ru.dravitix.core.di

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import ru.dravitix.sdk_core.di.SdkCoreKoin
import ru.dravitix.sdk_core.di.sdkCoreModule

object CoreKoin {
    var _di: Koin? = null
        private set
    val di get() = requireNotNull(_di) { "CoreKoin не инициализирован" }

    fun getKoin() = di

    fun setupKoin(platformDIModule: Module, appDeclaration: KoinApplication.() -> Unit = {}) {
        // Later calls are ignored, and appDeclaration reaches only SdkCoreKoin, not this
        // container.
        if (_di == null) {
            SdkCoreKoin.setupKoin(appDeclaration)
            _di = koinApplication {
                modules(platformDIModule, sdkCoreModule)
            }.koin
        }
    }
}

/**
 * CoreKoin's container, or null until setupKoin has run.
 */
val _di: Koin? get() = CoreKoin._di
