package ru.dravitix.sdk_core.di

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

object SdkCoreKoin {
    private var _di: Koin? = null

    /**
     * Throws until setupKoin has run once.
     */
    val di get() = _di ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")

    fun setupKoin(appDeclaration: KoinApplication.() -> Unit) {
        // Only the first call starts Koin; later calls ignore their appDeclaration.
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
