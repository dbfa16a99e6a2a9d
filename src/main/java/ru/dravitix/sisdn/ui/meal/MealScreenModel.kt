package ru.dravitix.sisdn.ui.meal

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.model.screenModelScope

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.models.IntensitySelectableModel
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.meal.model.ProductModel

@OptIn(ExperimentalTime::class)
class MealScreenModel(
    val appPreferences: AppPreferences,
    val istokService: IstokService,
) : BaseScreenModel() {

    val products = MutableStateFlow<List<ProductModel>>(listOf())
    val breadUnitsValue = MutableStateFlow(0f)
    /**
     * Defaults to the moment the model is created.
     */
    var mealDateTime by mutableStateOf(
        Clock.System.now().toLocalDateTime(),
    )
    val mealOccasionSelectable = IntensitySelectableModel()

    // Saving needs a chosen meal occasion and a positive bread-unit value
    val saveIsEnabled = combine(
        flow = mealOccasionSelectable.selectedItem,
        flow2 = breadUnitsValue
    ) { occasion, bu ->
        occasion != null && bu > 0
    }

    init {
        screenModelScope.launchIO {
            // Every change to products recomputes the total, so add and remove never touch
            // breadUnitsValue directly; an empty list gives 0, which keeps saving disabled.
            products.collect { list ->
                breadUnitsValue.value = list.sumOf { it.breadUnits.toDouble() }.toFloat()
            }
        }
    }

    // New products go to the top of the list
    fun addProductToList(product: ProductModel) {
        screenModelScope.launchIO {
            // A new list is assigned so the flow emits and the total is recomputed.
            products.value = buildList {
                add(product)
                addAll(products.value)
            }
        }
    }

    fun removeProduct(product: ProductModel) {
        screenModelScope.launchIO {
            // Matches by id, so every entry sharing that id is removed, not only this instance.
            products.value = products.value.filter { it.id != product.id }
        }
    }
}
