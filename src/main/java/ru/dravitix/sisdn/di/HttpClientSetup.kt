/*
 * Configures the Ktor HttpClient built in AppDIKtLambda1 case 9, with one class serving as two
 * blocks. With classId 0 it is the client configuration block; with any other classId it is the
 * OkHttp engine block, and client is carried into both. The classId 0 branch installs the timeout,
 * content-negotiation and default-request plugins, then registers a second instance with classId 1
 * as the engine block.
 */
package ru.dravitix.sisdn.di

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import org.slf4j.LoggerFactory
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import ru.dravitix.sdk_core.di._di
import ru.dravitix.core.di._di as coreDi
import okhttp3.OkHttpClient
import org.koin.core.Koin
import org.slf4j.Logger
import ru.dravitix.sdk_core.PlatformData
import ru.dravitix.sdk_core.VersionData
import ru.dravitix.sisdn.AppLambda1
import ru.dravitix.sisdn.utils.contentNegotiationConfig
import ru.dravitix.sisdn.utils.defaultRequestConfig
import ru.dravitix.sisdn.utils.httpTimeoutConfig
import ru.dravitix.sisdn.utils.istokToBluetoothDevice

// HttpClient configuration (classId 0) and OkHttp engine setup (any other classId).
class HttpClientSetup(val client: OkHttpClient, val classId: Int) : Function1<Any?, Unit> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(o: Any?) {
    when (classId) {
      0 -> {
        val config = o as HttpClientConfig<OkHttpConfig>
        val istokDevices = istokToBluetoothDevice
        config.install(HttpTimeout, httpTimeoutConfig)
        config.install(ContentNegotiation, contentNegotiationConfig)
        // Both Koin lookups run while the client is being configured. Building the HttpClient
        // therefore throws IllegalArgumentException if either Koin instance is still null.
        val sdkCoreDispatcher: Koin = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val platformData = sdkCoreDispatcher.scopeRegistry.rootScope
          .get<PlatformData>(PlatformData::class, null, null)
        val coreDispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val versionData = coreDispatcher.scopeRegistry.rootScope
          .get<VersionData>(VersionData::class, null, null)
        val block = defaultRequestConfig
        val logger: Logger = LoggerFactory.getLogger("io.ktor.client.plugins.DefaultRequest")
        config.install(DefaultRequest.Plugin, AppLambda1(8, block))
        config.engine(HttpClientSetup(client, 1))
      }
      else -> {
        val config = o as OkHttpConfig
        // Any classId other than 0 lands here, so o must be an OkHttpConfig. Both instances
        // created from one setup carry the same client.
        config.preconfigured = client
      }
    }
  }
}
