package ru.dravitix.sisdn.di

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.LOGGER
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import kotlin.uuid._di
import kotlinx.datetime._di as coreDi
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.koin.core.registry.ScopeRegistry
import org.slf4j.Logger
import ru.dravitix.sdk_core.PlatformData
import ru.dravitix.sdk_core.VersionData
import ru.dravitix.sisdn.AppLambda1
import ru.dravitix.sisdn.utils.UtilsKtLambda1
import ru.dravitix.sisdn.utils.istokToBluetoothDevice

// HttpClient configuration (classId 0) and OkHttp engine setup (any other classId).
class AppDIKtLambda20(val client: OkHttpClient, val classId: Int) : Function1<Any?, Unit> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(o: Any?) {
    // classId 0 configures the Ktor client, and any other id configures the OkHttp engine.
    when (classId) {
      0 -> {
        val config = o as HttpClientConfig<OkHttpConfig>
        val istokDevices = istokToBluetoothDevice
        config.install(HttpTimeout, UtilsKtLambda1(0))
        config.install(ContentNegotiation, UtilsKtLambda1(4))
        // PlatformData and VersionData come from two different containers. Both must be started
        // before the HttpClient singleton is first created, or creation throws
        // IllegalArgumentException.
        val sdkCoreDispatcher: Dispatcher = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val platformData = (sdkCoreDispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<PlatformData>(PlatformData::class, null, null)
        val coreDispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val versionData = (coreDispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<VersionData>(VersionData::class, null, null)
        val block = UtilsKtLambda1(5)
        val logger: Logger = LOGGER
        config.install(DefaultRequest.Plugin, AppLambda1(8, block))
        // The engine callback reuses the same OkHttpClient. This keeps the interceptor added in
        // AppDIKtLambda1 id 9.
        config.engine(AppDIKtLambda20(client, 1))
      }
      else -> {
        val config = o as OkHttpConfig
        // Ktor uses this preconfigured client instead of creating a new one.
        config.preconfigured = client
      }
    }
  }
}
