/*
 * Holds the state of a meal-entry screen and saves the meal: the product list, the bread-unit
 * total, the meal time and the chosen meal occasion. Adding or removing a product rewrites the
 * products flow. A collector started in init recomputes breadUnitsValue from that flow, and
 * together with the selected occasion this drives saveIsEnabled. saveMeal reads the current
 * values, writes a user action to preferences, then submits a diary record.
 */
package ru.dravitix.sisdn.ui.meal

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.model.screenModelScope

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

import android.content.Context
import java.time.OffsetDateTime
import kotlin.time.toJavaInstant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaZoneId
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.MealOccasionSelectableModel
import ru.dravitix.sisdn.services.istok.IstokDiaryRecord
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.mainThread
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.meal.model.ProductModel

@OptIn(ExperimentalTime::class)
class MealScreenModel(
    val appPreferences: AppPreferences,
    val istokService: IstokService,
) : BaseScreenModel() {

    /**
     * The newest product comes first, and each update here triggers the bread-unit sum in init.
     */
    val products = MutableStateFlow<List<ProductModel>>(listOf())
    val breadUnitsValue = MutableStateFlow(0f)
    /**
     * Set to the current time when the model is created, and replaced through onDateTime.
     */
    var mealDateTime by mutableStateOf(
        Clock.System.now().toLocalDateTime(),
    )
    val mealOccasionSelectable = MealOccasionSelectableModel()

    // Saving needs a chosen meal occasion and a positive bread-unit value
    val saveIsEnabled = combine(
        flow = mealOccasionSelectable.selectedItem,
        flow2 = breadUnitsValue
    ) { occasion, bu ->
        occasion != null && bu > 0
    }

    init {
        // Keeps collecting for as long as screenModelScope lives. For example, products with 1.5
        // and 2.0 bread units give 3.5, and an empty list gives 0, which turns saving off.
        screenModelScope.launchIO {
            products.collect { list ->
                breadUnitsValue.value = list.sumOf { it.breadUnits.toDouble() }.toFloat()
            }
        }
    }

    // New products go to the top of the list
    fun addProductToList(product: ProductModel) {
        screenModelScope.launchIO {
            products.update { current ->
                buildList {
                    add(product)
                    addAll(current)
                }
            }
        }
    }

    fun removeProduct(product: ProductModel) {
        screenModelScope.launchIO {
            // Matches by id, so every product with that id is removed. An id that is not in the
            // list leaves it unchanged.
            products.update { current -> current.filter { it.id != product.id } }
        }
    }

    fun onDateTime(dateTime: LocalDateTime) {
        mealDateTime = dateTime
    }

    /**
     * Stores the meal for the diary and sends it to the server as a meal record; the bread units
     * and nutrients are the sums over the listed products. onSuccess runs on the main thread after both.
     */
    suspend fun saveMeal(context: Context, onSuccess: () -> Unit) {
        val list = products.value
        // The cast throws when no occasion is selected, so a selected occasion, as saveIsEnabled
        // requires, is a precondition.
        val mealOccasion = (mealOccasionSelectable.selectedItem.value as MealOccasionSelectableModel.Item).mealOccasionType
        val breadUnits = breadUnitsValue.value
        val carbohydrates = list.sumOf { it.carbohydrates.toDouble() }.toFloat()
        // Products without a value are skipped. If none has one, the result is null rather than 0,
        // and the same holds for fats and calories.
        val proteins = list.mapNotNull { it.proteins }.takeIf { it.isNotEmpty() }?.sum()
        val fats = list.mapNotNull { it.fats }.takeIf { it.isNotEmpty() }?.sum()
        val userAction = IUserAction.UserActionMealModel(
            dateTime = mealDateTime,
            title = mealOccasion.titleResource,
            value = breadUnits.toString(),
            unit = "ХЕ",
            additionalAction = list.map { it.name },
            carbohydrates = carbohydrates,
            cals = list.mapNotNull { it.cals }.takeIf { it.isNotEmpty() }?.sum(),
            proteins = proteins,
            fats = fats,
            breadUnits = breadUnits
        )
        appPreferences.saveUserAction(userAction)
        // The local meal time is read as being in the device's current time zone, and the offset
        // comes from that same zone.
        istokService.attachDiaryRecordToMonitoringProgram(
            IstokDiaryRecord.Meal(
                OffsetDateTime.ofInstant(
                    userAction.dateTime.toInstant(TimeZone.currentSystemDefault()).toJavaInstant(),
                    TimeZone.currentSystemDefault().toJavaZoneId()
                ),
                breadUnits,
                carbohydrates,
                proteins,
                fats,
                context.getString(mealOccasion.titleResource)
            )
        )
        // This runs only after both the local save and the service call return without throwing.
        mainThread { onSuccess() }
    }
}
