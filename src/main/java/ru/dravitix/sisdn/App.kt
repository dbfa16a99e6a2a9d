package ru.dravitix.sisdn

import android.app.Application
import io.ktor.client.plugins.DefaultRequest
import kotlinx.coroutines.flow.first
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.DaldeTec.SDK.ConciergeService
import ru.DaldeTec.SDK.DeviceService
import ru.DaldeTec.SDK.DocCallbackListener
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.di.sdkCoreUserNameProvider
import ru.dravitix.sisdn.di.AppDIKtLambda0
import ru.dravitix.sisdn.navigation.initNavigation
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.Alarm
import ru.dravitix.sisdn.services.LogsService
import ru.dravitix.sisdn.services.istok.IstokService

/**
 * The Application class: starts Koin (the SDK-core container first, then the app's module under
 * CoreKoin), then the services that the app expects to be set up before its first screen.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // The preference keys name the user by the stored phone, also when an alarm starts the
        // process with no activity
        sdkCoreUserNameProvider = { CoreKoin.di.get<AppPreferences>().telephoneFlow.first() }
        @Suppress("UNCHECKED_CAST")
        CoreKoin.setupKoin(module(moduleDeclaration = AppDIKtLambda0(0) as Module.() -> Unit)) {
            androidContext(this@App)
        }
        initNavigation()
        Alarm.setActivityClass(MainActivity::class.java)
        LogsService.init(this) { BuildConfig.VERSION_NAME }
        // The SDK's caches read its context on first use, so both are set before its init
        ConciergeService.context = this
        DeviceService.context = this
        ConciergeService.init(DocCallbackListener(), IstokService.productionCredentials)
    }
}

// The app's config lambdas that carry one captured value, chosen by classId.
class AppLambda1(val classId: Int, val block: Any?) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?) {
        when (classId) {
            // DefaultRequest: applies the captured configuration to the request builder
            8 -> (block as DefaultRequest.DefaultRequestBuilder.() -> Unit)(o as DefaultRequest.DefaultRequestBuilder)
        }
    }
}
