package ru.dravitix.core.di

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import ru.dravitix.sdk_core.di.SdkCoreKoin
import ru.dravitix.sdk_core.di.getSdkCoreModule

object CoreKoin {
    private var _di: Koin? = null
    /**
     * Throws IllegalArgumentException until setupKoin has run.
     */
    val di get() = requireNotNull(_di) { "CoreKoin не инициализирован" }

    fun setupKoin(platformDIModule: Module, appDeclaration: KoinApplication.() -> Unit = {}) {
        // Only the first call builds the container; later calls ignore both arguments.
        if (_di == null) {
            SdkCoreKoin.setupKoin(appDeclaration)
            _di = koinApplication {
                modules(platformDIModule, getSdkCoreModule())
            }.koin
        }
    }
}
