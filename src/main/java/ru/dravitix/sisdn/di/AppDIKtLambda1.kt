/*
 * Supplies the bodies that Koin runs to build each dependency registered in AppDIKtLambda0 case 0,
 * plus several composable bodies, each picked by classId. Dependency branches either construct an
 * object directly or fetch collaborators from one of two global Koin instances: the SDK core one
 * (_di) and the core one (coreDi). A branch throws IllegalArgumentException when the instance it
 * reads is null, so both must be started before those definitions are resolved. Composable
 * branches pass both arguments straight to runComposable and return Unit. Among the dependency
 * branches, only case 8 reads its scope argument.
 */
package ru.dravitix.sisdn.di

import android.content.Context
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.datastore.core.DataStore
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import ru.dravitix.sisdn.ui.hba_screen.HbaTopBar
import ru.dravitix.sdk_core.di._di
import ru.dravitix.core.di._di as coreDi
import ru.dravitix.sisdn.ui.activeness.ActivenessTopBar
import ru.dravitix.sdk_core.preferences.getDataStorePreferences
import okhttp3.OkHttpClient
import okhttp3.internal.cache.CacheInterceptor
import org.koin.core.qualifier.StringQualifier
import org.koin.core.Koin
import org.koin.core.scope.Scope
import ru.dravitix.sisdn.ui.calculator_bolus.CalculatorBolusTopBar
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
   * Discards the first argument and builds the same instance as the primary constructor with the
   * given classId.
   */
  constructor(ignored: Int, classId: Int) : this(classId)

  /**
   * In dependency cases, case 8 treats o as the Koin Scope. In composable cases, o and o1 are
   * forwarded as the composer and the changed flags.
   */
  override fun invoke(o: Any?, o1: Any?): Any {
    val unit = Unit
    when (classId) {
      0 -> return VersionData()
      1 -> return runComposable({ RoundedThumb() }, o, o1)
      // A top bar with no title or icons on a white container; the other slots keep their defaults
      3 -> return runComposable({
        TopAppBar(title = {}, expandedHeight = 0.dp,
          colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(colorWhite.value)))
      }, o, o1)
      // Shows a fixed phone-number mask, with underscores standing in for the digits.
      4 -> return runComposable({ Text("+7 (___) ___ __ __") }, o, o1)
      // Takes no dependencies, so unlike the other screen models it needs neither Koin instance to
      // be started.
      5 -> return MedicinePickerScreenModel()
      6 -> {
        val productionCredentials = IstokService.productionCredentials
        // Both collaborators come from the SDK core Koin. The global is read again before each
        // lookup, and a null at either point throws.
        val dispatcher: Koin = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        // The two nulls passed to get mean Context is resolved by type alone, with no qualifier
        // and no parameters.
        val context = dispatcher.scopeRegistry.rootScope
          .get<Context>(Context::class, null, null)
        val dispatcher1: Koin = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val prefs = dispatcher1.scopeRegistry.rootScope
          .get<SatelliteOnlinePrefs>(SatelliteOnlinePrefs::class, null, null)
        // IstokService is registered as a singleton, so this Context and prefs pair is captured
        // once per Koin instance.
        return IstokService(context, prefs)
      }
      7 -> {
        val dispatcher: Koin = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val context = dispatcher.scopeRegistry.rootScope
          .get<Context>(Context::class, null, null)
        // Uses the same string as the definition's qualifier, so the qualifier and the name passed
        // to getDataStorePreferences stay paired.
        return getDataStorePreferences(context, "app.preferences_pb")
      }
      8 -> {
        // Resolves through the scope Koin passes in rather than through a global. It therefore
        // works in whichever Koin this module is loaded into.
        val scope = o as Scope
        val qualifier = StringQualifier("app.preferences_pb")
        // The user name is passed as a lambda, so sdkCoreUserNameProvider is called only when
        // AppPreferences invokes it, not here. A null name becomes an empty string.
        return AppPreferences(scope.get(DataStore::class, qualifier, null)) { sdkCoreUserNameProvider().orEmpty() }
      }
      9 -> {
        val builder = OkHttpClient.Builder()
        // Interceptors must be added here, before build. Ktor receives this finished OkHttpClient
        // through HttpClientSetup and does not build its own.
        builder.addInterceptor(CacheInterceptor())
        val client = builder.build()
        // HttpClientSetup with classId 0 is the client configuration block. It installs the
        // plugins and then hands this finished client to the engine.
        return HttpClient(OkHttp, HttpClientSetup(client, 0))
      }
      10 -> {
        // From here on, AppPreferences and IstokService come from the core Koin. A null coreDi
        // throws at the first check, before anything is fetched.
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher1.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        return AuthScreenModel(preferences, service)
      }
      11 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return PinCodeScreenModel(preferences)
      }
      12 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher1.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        // DevicesPref is the only collaborator taken from the SDK core Koin; the other three come
        // from the core Koin.
        val dispatcher2: Koin = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val devicesPref = dispatcher2.scopeRegistry.rootScope
          .get<DevicesPref>(DevicesPref::class, null, null)
        val dispatcher3: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val bluetoothService = dispatcher3.scopeRegistry.rootScope
          .get<BluetoothService>(BluetoothService::class, null, null)
        // The arguments are passed in a different order from the lookups above: devicesPref first,
        // then preferences, service and bluetoothService.
        return MainScreenModel(devicesPref, preferences, service, bluetoothService)
      }
      13 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher1.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        return CalculatorBolusScreenModel(preferences, service)
      }
      14 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        // Uses both Koin instances: DevicesPref and SatelliteOnlinePrefs from the SDK core one,
        // and the rest from the core one. Either global being null stops construction.
        val dispatcher1: Koin = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val devicesPref = dispatcher1.scopeRegistry.rootScope
          .get<DevicesPref>(DevicesPref::class, null, null)
        val dispatcher2: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher2.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher3: Koin = _di
          ?: throw IllegalArgumentException("SdkCoreKoin не инициализирован")
        val satellitePrefs = dispatcher3.scopeRegistry.rootScope
          .get<SatelliteOnlinePrefs>(SatelliteOnlinePrefs::class, null, null)
        val dispatcher4: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val bluetoothService = dispatcher4.scopeRegistry.rootScope
          .get<BluetoothService>(BluetoothService::class, null, null)
        // The constructor order is preferences, devicesPref, service, satellitePrefs,
        // bluetoothService, which differs from MainScreenModel's order for the shared types.
        return UserProfileScreenModel(preferences, devicesPref, service, satellitePrefs, bluetoothService)
      }
      15 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return NoticesScreenModel(preferences)
      }
      16 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher1.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return MealScreenModel(preferences, service)
      }
      17 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher1.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        return ActivenessScreenModel(preferences, service)
      }
      18 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher1.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return InsulinScreenModel(preferences, service)
      }
      19 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher1.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        return HbAScreenModel(preferences, service)
      }
      20 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher1.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        return WeightScreenModel(preferences, service)
      }
      21 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        // Needs only AppPreferences, like the PinCode and Notices models.
        return ProductPickerScreenModel(preferences)
      }
      22 -> {
        val dispatcher: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val preferences = dispatcher.scopeRegistry.rootScope
          .get<AppPreferences>(AppPreferences::class, null, null)
        val dispatcher1: Koin = coreDi
          ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val service = dispatcher1.scopeRegistry.rootScope
          .get<IstokService>(IstokService::class, null, null)
        return MedicineScreenModel(preferences, service)
      }
      // Ids 23, 24 and 26–28 forward to a top-bar composable
      23 -> return runComposable({ ActivenessTopBar() }, o, o1)
      24 -> return runComposable({ CalculatorBolusTopBar() }, o, o1)
      26 -> return runComposable({ HbaTopBar() }, o, o1)
      27 -> return runComposable({ InsulinTopBar() }, o, o1)
      // CalculatorBolus here is the main-screen composable, distinct from the
      // CalculatorBolusTopBar used by id 24.
      28 -> return runComposable({ CalculatorBolus() }, o, o1)
      // empty composable bodies (ids 2, 25 and above 28)
      else -> return runComposable({}, o, o1)
    }
  }
}

/**
 * Runs a composable body as the compiled callbacks above are called: with the composer and the
 * changed flags.
 */
@Suppress("UNCHECKED_CAST")
private fun runComposable(body: @Composable () -> Unit, composer: Any?, changed: Any?): Unit =
  (body as (Any?, Any?) -> Unit)(composer, changed)
