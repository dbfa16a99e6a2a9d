/*
 * Holds one-argument callbacks, each picked by the integer classId given at construction, so each
 * instance acts as a single function. Case 0 fills a Koin module with definitions whose factory
 * bodies are AppDIKtLambda1 instances. Cases 10 and 13 register Voyager screen factories that are
 * themselves AppDIKtLambda0 instances with other ids. The other cases include drawing, back-press,
 * response-logging, validation, date-formatting, toast and no-op callbacks. Each case casts o to
 * the type it expects, so a caller passing the wrong type gets a ClassCastException.
 */
package ru.dravitix.sisdn.di

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.datastore.core.DataStore
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import io.ktor.client.HttpClient
import kotlinx.datetime.LocalDateTime
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry
import ru.DaldeTec.SDK.model.DataHandler
import ru.dravitix.sdk_core.VersionData
import ru.dravitix.sdk_core.services.message.showToast
import ru.dravitix.sdk_core.util.getDayOfMonthFormat
import ru.dravitix.sdk_core.util.getMonthNumberFormat
import ru.dravitix.sdk_core.util.navigatorBackPressedCallBacks
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.core.navigation.AuthNavigation
import ru.dravitix.core.navigation.MainNavigation
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.LogsService
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.activeness.ActivenessScreenModel
import ru.dravitix.sisdn.ui.calculator_bolus.CalculatorBolusScreenModel
import ru.dravitix.sisdn.ui.hba_screen.HbAScreenModel
import ru.dravitix.sisdn.ui.insulin.InsulinScreenModel
import ru.dravitix.sisdn.ui.login.AuthScreenModel
import ru.dravitix.sisdn.ui.login.LoginScreen
import ru.dravitix.sisdn.ui.main_screen.MainScreen
import ru.dravitix.sisdn.ui.main_screen.MainScreenModel
import ru.dravitix.sisdn.ui.meal.MealScreenModel
import ru.dravitix.sisdn.ui.meal.ProductPickerScreenModel
import ru.dravitix.sisdn.ui.medicine.MedicinePickerScreenModel
import ru.dravitix.sisdn.ui.medicine.MedicineScreenModel
import ru.dravitix.sisdn.ui.notices.NoticesScreenModel
import ru.dravitix.sisdn.ui.pin_code.PinCodeScreenModel
import ru.dravitix.sisdn.ui.profile.UserProfileScreen
import ru.dravitix.sisdn.ui.profile.UserProfileScreenModel
import ru.dravitix.sisdn.ui.weight_screen.WeightScreenModel

// Single-argument callbacks of the app (Koin module, screen registrations, UI handlers), chosen by classId.
@Suppress("UNCHECKED_CAST")
class AppDIKtLambda0(val classId: Int) : Function1<Any?, Any?> {
  /**
   * Side-effect cases return Unit, and the others return a real value such as an Int, Boolean,
   * Screen or String. The when is complete because any id without its own branch falls through to
   * the toast branch at the end.
   */
  override fun invoke(o: Any?): Any? {
    when (classId) {
      0 -> {
        // Nothing is resolved here, only indexed. Each definition pairs a type with the
        // AppDIKtLambda1 id whose branch builds it.
        val module = o as Module
        val rootScopeQualifier: StringQualifier = StringQualifier("_root_") // Koin's root scope
        val versionDataFactory = AppDIKtLambda1(0)
        // With Kind.Singleton, Koin runs the factory once and reuses the instance. With the
        // Kind.Factory used further down, it runs the factory on every lookup.
        val versionDataDefinition = BeanDefinition<Any>(rootScopeQualifier, VersionData::class,
          null, versionDataFactory, Kind.Singleton)
        module.indexPrimaryType(SingleInstanceFactory(versionDataDefinition))
        val istokServiceFactory = AppDIKtLambda1(6)
        val istokServiceDefinition = BeanDefinition<Any>(rootScopeQualifier, IstokService::class,
          null, istokServiceFactory, Kind.Singleton)
        module.indexPrimaryType(SingleInstanceFactory(istokServiceDefinition))
        // AppDIKtLambda1 case 8 fetches the DataStore with this same qualifier string. If the two
        // strings differ, that lookup finds no definition.
        val stringQualifier = StringQualifier("app.preferences_pb")
        val dataStoreFactory = AppDIKtLambda1(7)
        // DataStore is registered as a factory, so each qualified lookup calls AppDIKtLambda1 case
        // 7 again.
        val dataStoreDefinition = BeanDefinition<Any>(rootScopeQualifier, DataStore::class,
          stringQualifier, dataStoreFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(dataStoreDefinition))
        val appPreferencesFactory = AppDIKtLambda1(8)
        val appPreferencesDefinition = BeanDefinition<Any>(rootScopeQualifier, AppPreferences::class,
          null, appPreferencesFactory, Kind.Singleton)
        module.indexPrimaryType(SingleInstanceFactory(appPreferencesDefinition))
        val httpClientFactory = AppDIKtLambda1(9)
        // HttpClient is a singleton, so the OkHttpClient and plugins set up in AppDIKtLambda1 case
        // 9 are built once per Koin instance.
        val httpClientDefinition = BeanDefinition<Any>(rootScopeQualifier, HttpClient::class,
          null, httpClientFactory, Kind.Singleton)
        module.indexPrimaryType(SingleInstanceFactory(httpClientDefinition))
        // The screen models from here down are factories. Each resolution builds a new model and
        // fetches its collaborators again.
        val authScreenModelFactory = AppDIKtLambda1(10)
        val authScreenModelDefinition = BeanDefinition<Any>(rootScopeQualifier, AuthScreenModel::class,
          null, authScreenModelFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(authScreenModelDefinition))
        val pinCodeScreenModelFactory = AppDIKtLambda1(11)
        val pinCodeScreenModelDefinition = BeanDefinition<Any>(rootScopeQualifier, PinCodeScreenModel::class,
          null, pinCodeScreenModelFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(pinCodeScreenModelDefinition))
        val mainScreenModelFactory = AppDIKtLambda1(12)
        val mainScreenModelDefinition = BeanDefinition<Any>(rootScopeQualifier, MainScreenModel::class,
          null, mainScreenModelFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(mainScreenModelDefinition))
        val calculatorBolusFactory = AppDIKtLambda1(13)
        val calculatorBolusDefinition = BeanDefinition<Any>(rootScopeQualifier, CalculatorBolusScreenModel::class,
          null, calculatorBolusFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(calculatorBolusDefinition))
        val userProfileFactory = AppDIKtLambda1(14)
        val userProfileDefinition = BeanDefinition<Any>(rootScopeQualifier, UserProfileScreenModel::class,
          null, userProfileFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(userProfileDefinition))
        val noticesFactory = AppDIKtLambda1(15)
        val noticesDefinition = BeanDefinition<Any>(rootScopeQualifier, NoticesScreenModel::class,
          null, noticesFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(noticesDefinition))
        val mealFactory = AppDIKtLambda1(16)
        val mealDefinition = BeanDefinition<Any>(rootScopeQualifier, MealScreenModel::class, null,
          mealFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(mealDefinition))
        val activenessFactory = AppDIKtLambda1(17)
        val activenessDefinition = BeanDefinition<Any>(rootScopeQualifier, ActivenessScreenModel::class,
          null, activenessFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(activenessDefinition))
        val insulinFactory = AppDIKtLambda1(18)
        val insulinDefinition = BeanDefinition<Any>(rootScopeQualifier, InsulinScreenModel::class,
          null, insulinFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(insulinDefinition))
        val hbaFactory = AppDIKtLambda1(19)
        val hbaDefinition = BeanDefinition<Any>(rootScopeQualifier, HbAScreenModel::class, null,
          hbaFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(hbaDefinition))
        val weightFactory = AppDIKtLambda1(20)
        val weightDefinition = BeanDefinition<Any>(rootScopeQualifier, WeightScreenModel::class,
          null, weightFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(weightDefinition))
        val productPickerFactory = AppDIKtLambda1(21)
        val productPickerDefinition = BeanDefinition<Any>(rootScopeQualifier, ProductPickerScreenModel::class,
          null, productPickerFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(productPickerDefinition))
        val medicineFactory = AppDIKtLambda1(22)
        val medicineDefinition = BeanDefinition<Any>(rootScopeQualifier, MedicineScreenModel::class,
          null, medicineFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(medicineDefinition))
        // Id 5 is the AppDIKtLambda1 branch that builds MedicinePickerScreenModel with no
        // arguments. Each id only has to match its branch there.
        val medicinePickerFactory = AppDIKtLambda1(5)
        val medicinePickerDefinition = BeanDefinition<Any>(rootScopeQualifier, MedicinePickerScreenModel::class,
          null, medicinePickerFactory, Kind.Factory)
        module.indexPrimaryType(FactoryInstanceFactory(medicinePickerDefinition))
        return Unit
      }
      1 -> {
        val scope = o as DrawScope
        // No radius or center is given, so drawCircle uses its defaults: half the shorter side of
        // the draw area, centered.
        scope.drawCircle(Color.White)
        return Unit
      }
      // These ids, like 7, 8, 17 to 19 and 26, ignore their argument and do nothing.
      2, 3, 4 -> return Unit
      // Integer division truncates toward zero, so 7 gives 3 and -7 gives -3. Id 6 computes the
      // same value.
      5 -> return (o as Int) / 2
      6 -> return (o as Int) / 2
      7, 8 -> return Unit
      9 -> {
        val screen = o as Screen
        // Callbacks are keyed by the screen class's simple name. Two screen classes with the same
        // simple name in different packages therefore share one entry.
        val callback = navigatorBackPressedCallBacks[screen::class.simpleName]
        // When no callback is registered for the name, the result is true.
        return callback?.invoke(screen) ?: true
      }
      10 -> {
        val registry = o as ScreenRegistry
        // Maps each AuthNavigation marker to its screen factory: ids 11 and 12 of this same class,
        // cast to the typed function that ScreenRegistry expects.
        registry.register<AuthNavigation.AuthScreen>(
          AppDIKtLambda0(11) as (AuthNavigation.AuthScreen) -> Screen)
        registry.register<AuthNavigation.PinCodeScreen>(
          AppDIKtLambda0(12) as (AuthNavigation.PinCodeScreen) -> Screen)
        return Unit
      }
      11 -> {
        o as AuthNavigation.AuthScreen
        // The marker's contents are not read, so every AuthScreen marker yields a new LoginScreen.
        return LoginScreen()
      }
      12 -> {
        o as AuthNavigation.PinCodeScreen
        throw NullPointerException()
      }
      13 -> {
        val registry = o as ScreenRegistry
        // Follows the same pattern for the main graph: the MainScreen marker goes to id 14 and the
        // UserProfileScreen marker to id 15.
        registry.register<MainNavigation.MainScreen>(
          AppDIKtLambda0(14) as (MainNavigation.MainScreen) -> Screen)
        registry.register<MainNavigation.UserProfileScreen>(
          AppDIKtLambda0(15) as (MainNavigation.UserProfileScreen) -> Screen)
        return Unit
      }
      14 -> {
        o as MainNavigation.MainScreen
        return MainScreen()
      }
      15 -> {
        o as MainNavigation.UserProfileScreen
        return UserProfileScreen()
      }
      16 -> {
        // Every response is logged with its numeric code and a fixed Russian description. Code 0
        // means success, 1 no internet, 2 a bad monitoring-program identifier, and any other code
        // an unrecognized error.
        val handler = o as DataHandler
        val responseCode = handler.responseCode
        val description = when (responseCode) {
          0 -> "успешно"
          1 -> "отсутствует интернет"
          2 -> "некорректно передан идентификатор программы мониторинга"
          else -> "неопознанная ошибка"
        }
        LogsService.log("Запрос измерений. Код ответа $responseCode: $description.")
        // Only code 1 also shows a toast asking the user to connect to the internet. Code 2 and
        // unknown codes are only logged.
        if (responseCode == 1) {
          showToast("Нет интернета. Требуется подключить интернет для выполнения операции.")
        }
        // Returns true for every nonzero code, known or unknown, so code 5 gives the same result
        // as code 1. Only 0 returns false.
        return responseCode != 0
      }
      17, 18, 19 -> return Unit
      // For example, null gives false, and 0.0 and 999.0 give false because the range includes
      // both ends. 999.5 and -0.1 give true.
      20 -> {
        // true when a value is entered but lies outside 0..999
        val value = o as Float?
        return value != null && value !in 0.0f..999.0f
      }
      21, 22, 23, 24 -> {
        // Ids 21 to 24 draw the same default-sized, centered circle as id 1, but in
        // colorSecondaryText.
        val scope = o as DrawScope
        scope.drawCircle(colorSecondaryText)
        return Unit
      }
      25 -> {
        val time = o as LocalDateTime
        // Joins the formatted day and month with the year, separated by dots. The year goes in as
        // its plain Int value with no formatting applied.
        return time.getDayOfMonthFormat() + "." + time.getMonthNumberFormat() + "." + time.year
      }
      26 -> return Unit
      else -> {
        // Every id not matched above lands here, so o must be a String. Any other type throws
        // ClassCastException before the toast is shown.
        showToast(o as String)
        return Unit
      }
    }
  }
}
