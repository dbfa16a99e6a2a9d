package ru.dravitix.sisdn.di

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar_GHTll3U
import androidx.compose.material3.Text_Nvy7gAk
import androidx.compose.material3.fromToken
import androidx.compose.material3.tokens.AppBarTokens
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.Color
import androidx.datastore.core.DataStore
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlin.text.HbaTopBar
import kotlin.uuid._di
import kotlinx.datetime._di as coreDi
import kotlinx.datetime.ActivenessTopBar
import kotlinx.datetime.getDataStorePreferences
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.internal.cache.CacheInterceptor
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import org.slf4j.MDC
import ru.dravitix.sdk_core.VersionData
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.di.sdkCoreUserNameProvider
import ru.dravitix.sdk_core.preferences.DevicesPref
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService
import ru.dravitix.sdk_core.ui.RoundedThumb
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.activeness.ActivenessScreenModel
import ru.dravitix.sisdn.ui.calculator_bolus.CalculatorBolusScreenModel
import ru.dravitix.sisdn.ui.hba_screen.HbAScreenModel
import ru.dravitix.sisdn.ui.insulin.InsulinScreenModel
import ru.dravitix.sisdn.ui.insulin.InsulinTopBar
import ru.dravitix.sisdn.ui.login.AuthScreenModel
import ru.dravitix.sisdn.ui.main_screen.CalculatorBolus
import ru.dravitix.sisdn.ui.main_screen.MainScreenModel
import ru.dravitix.sisdn.ui.meal.MealScreenModel
import ru.dravitix.sisdn.ui.meal.ProductPickerScreenModel
import ru.dravitix.sisdn.ui.medicine.MedicinePickerScreenModel
import ru.dravitix.sisdn.ui.medicine.MedicineScreenModel
import ru.dravitix.sisdn.ui.notices.NoticesScreenModel
import ru.dravitix.sisdn.ui.pin_code.PinCodeScreenModel
import ru.dravitix.sisdn.ui.profile.UserProfileScreenModel
import ru.dravitix.sisdn.ui.weight_screen.WeightScreenModel

// Two-argument callbacks of the app (Koin definitions and composable bodies), chosen by classId.
class AppDIKtLambda1(val classId: Int) : Function2<Any?, Any?, Any> {

  /**
   * The first argument is ignored, so only classId decides the behaviour.
   */
  constructor(ignored: Int, classId: Int) : this(classId)

  /**
   * Koin factories get (Scope, parameters) here, and composable bodies get (ComposerImpl, changed
   * flags). Each branch reads only what it needs.
   */
  override fun invoke(o: Any?, o1: Any?): Any {
    val unit = Unit
    when (classId) {
      0 -> return VersionData()
      1 -> {
        RoundedThumb(Updater.updateChangedFlags(1), o as ComposerImpl)
        return unit
      }
      3 -> {
        val impl = o as ComposerImpl
        val changed = o1 as Int
        // The composer may skip this group only when the low two changed bits equal 2. The skip
        // branch must call skipToGroupEnd so the composer's position stays in step with the
        // emitted groups.
        if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
          val height = 0f
          val expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight
          val white: Long = colorWhite
          val unspecified: Long = Color.Unspecified
          val scheme = impl.consume(LocalColorScheme) as ColorScheme
          // The default bar colours are built once per ColorScheme and stored on it, so later
          // frames reuse them instead of re-reading every token.
          var cachedColors: TopAppBarColors? = scheme.defaultTopAppBarColorsCached
          if (cachedColors == null) {
            cachedColors = TopAppBarColors(
              fromToken(scheme, AppBarTokens.ContainerColor),
              fromToken(scheme, AppBarTokens.OnScrollContainerColor),
              fromToken(scheme, AppBarTokens.LeadingIconColor),
              fromToken(scheme, AppBarTokens.TitleColor),
              fromToken(scheme, AppBarTokens.TrailingIconColor),
              fromToken(scheme, AppBarTokens.SubtitleColor)
            )
            scheme.defaultTopAppBarColorsCached = cachedColors
          }
          // 16L is the packed value of an unspecified colour
          val containerColor = if (white == 16L) cachedColors.containerColor else white
          // Every slot except the container receives Color.Unspecified, so each of them falls back
          // to the cached default. Only the container is given white.
          val scrolledContainerColor = if (unspecified != 16L) unspecified else cachedColors.scrolledContainerColor
          val navigationIconColor = if (unspecified != 16L) unspecified else cachedColors.navigationIconContentColor
          val titleColor = if (unspecified != 16L) unspecified else cachedColors.titleContentColor
          val actionIconColor = if (unspecified != 16L) unspecified else cachedColors.actionIconContentColor
          val subtitleColor = if (unspecified == 16L) cachedColors.subtitleContentColor else unspecified
          TopAppBar_GHTll3U(null, null, null, height, null,
            TopAppBarColors(containerColor, scrolledContainerColor, navigationIconColor, titleColor,
              actionIconColor, subtitleColor), impl, 24582)
        } else {
          impl.skipToGroupEnd()
        }
        return unit
      }
      4 -> {
        val impl = o as ComposerImpl
        val changed = o1 as Int
        if (impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
          Text_Nvy7gAk("+7 (___) ___ __ __", null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
            0, null, impl, 6, 0, 262142)
        } else {
          impl.skipToGroupEnd()
        }
        return unit
      }
      5 -> return MedicinePickerScreenModel()
      6 -> {
        // Each lookup re-checks that the SDK-core container exists and throws
        // IllegalArgumentException if not. That container must therefore be started before
        // IstokService is first resolved.
        val productionCredentials = IstokService.productionCredentials
        val dispatcher: Dispatcher = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val context = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<Context>(Context::class, null, null)
        val dispatcher1: Dispatcher = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val prefs = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<SatelliteOnlinePrefs>(SatelliteOnlinePrefs::class, null, null)
        return IstokService(context, prefs)
      }
      7 -> {
        val dispatcher: Dispatcher = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val context = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<Context>(Context::class, null, null)
        // The file name equals the Koin qualifier string used for this DataStore binding.
        return getDataStorePreferences(context, "app.preferences_pb")
      }
      8 -> {
        val scope = o as Scope
        val qualifier = StringQualifier("app.preferences_pb")
        // Unlike the other factories, this resolves from the scope Koin passes in, using the same
        // qualifier as the DataStore definition.
        return AppPreferences(scope.get(DataStore::class, qualifier, null), sdkCoreUserNameProvider)
      }
      9 -> {
        val builder = OkHttpClient.Builder()
        // Interceptors must be added here, before build. Ktor receives this finished OkHttpClient
        // through AppDIKtLambda20 and does not build its own.
        builder.addInterceptor(CacheInterceptor(1))
        val client = builder.build()
        return HttpClient(OkHttp, AppDIKtLambda20(client, 0))
      }
      10 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        // Screen models resolve from the global containers, not the passed scope. Each lookup
        // throws IllegalArgumentException if its container is not yet started.
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        return AuthScreenModel(preferences, service)
      }
      11 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return PinCodeScreenModel(preferences)
      }
      12 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher2: Dispatcher = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        // DevicesPref comes from the SDK-core container while the other dependencies come from the
        // core one, so both containers must be running.
        val devicesPref = (dispatcher2.runningAsyncCalls as ScopeRegistry).rootScope
          .get<DevicesPref>(DevicesPref::class, null, null)
        val dispatcher3: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val bluetoothService = (dispatcher3.runningAsyncCalls as ScopeRegistry).rootScope
          .get<BluetoothService>(BluetoothService::class, null, null)
        // The constructor order (devicesPref, preferences, service, bluetoothService) differs from
        // the lookup order. Only the constructor order matters.
        return MainScreenModel(devicesPref, preferences, service, bluetoothService)
      }
      13 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        return CalculatorBolusScreenModel(preferences, service)
      }
      14 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Dispatcher = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val devicesPref = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<DevicesPref>(DevicesPref::class, null, null)
        val dispatcher2: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher2.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher3: Dispatcher = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val satellitePrefs = (dispatcher3.runningAsyncCalls as ScopeRegistry).rootScope
          .get<SatelliteOnlinePrefs>(SatelliteOnlinePrefs::class, null, null)
        val dispatcher4: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val bluetoothService = (dispatcher4.runningAsyncCalls as ScopeRegistry).rootScope
          .get<BluetoothService>(BluetoothService::class, null, null)
        // Two of the five dependencies (DevicesPref, SatelliteOnlinePrefs) come from the SDK-core
        // container.
        return UserProfileScreenModel(preferences, devicesPref, service, satellitePrefs, bluetoothService)
      }
      15 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return NoticesScreenModel(preferences)
      }
      16 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return MealScreenModel(preferences, service)
      }
      17 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        return ActivenessScreenModel(preferences, service)
      }
      18 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return InsulinScreenModel(preferences, service)
      }
      19 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        return HbAScreenModel(preferences, service)
      }
      20 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return WeightScreenModel(preferences, service)
      }
      21 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return ProductPickerScreenModel(preferences)
      }
      22 -> {
        val dispatcher: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = (dispatcher.runningAsyncCalls as ScopeRegistry).rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Dispatcher = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = (dispatcher1.runningAsyncCalls as ScopeRegistry).rootScope
          .get<IstokService>(IstokService::class, null, null)
        return MedicineScreenModel(preferences, service)
      }
      23 -> {
        // Ids 23, 24 and 26–28 forward to a top-bar composable with changed flag 1.
        ActivenessTopBar(Updater.updateChangedFlags(1), o as ComposerImpl)
        return unit
      }
      24 -> {
        MDC.CalculatorBolusTopBar(Updater.updateChangedFlags(1), o as ComposerImpl)
        return unit
      }
      26 -> {
        HbaTopBar(Updater.updateChangedFlags(1), o as ComposerImpl)
        return unit
      }
      27 -> {
        InsulinTopBar(Updater.updateChangedFlags(1), o as ComposerImpl)
        return unit
      }
      28 -> {
        CalculatorBolus(Updater.updateChangedFlags(1), o as ComposerImpl)
        return unit
      }
      else -> {
        // empty composable bodies (ids 2, 25 and above 28)
        val impl = o as ComposerImpl
        val changed = o1 as Int
        // Nothing is emitted when the body runs. Only the skip case needs skipToGroupEnd.
        if (!impl.shouldExecute(changed and 1, (changed and 3) != 2)) {
          impl.skipToGroupEnd()
        }
        return unit
      }
    }
  }
}
