package ru.dravitix.sisdn.ui.meal

import cafe.adriel.voyager.core.model.screenModelScope
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.ui.meal.model.ProductModel

/**
 * Compile-time constant, private to this file.
 */
private const val MIN_PROMPT_LENGTH: Int = 3

/**
 * The product picker: the stored products (most recently used first) filtered by the search
 * prompt, the sheet for adding a product, and the last-use mark of a picked product.
 */
class ProductPickerScreenModel(
    private val appPreferences: AppPreferences,
) : BaseScreenModel() {

    val searchPrompt = MutableStateFlow("")

    val addProductBottomSheetModel = AddProductBottomSheetModel(screenModelScope, appPreferences)

    // Prompts shorter than MIN_PROMPT_LENGTH show the whole list; matching ignores case.
    val productsFiltered = appPreferences.productsFlow.combine(searchPrompt) { products, prompt ->
        val sorted = products.sortedByDescending { it.lastUse }
        if (prompt.length < MIN_PROMPT_LENGTH) sorted
        else sorted.filter { it.name.contains(prompt, ignoreCase = true) }
    }

    @OptIn(ExperimentalTime::class)
    fun updateProductLastUse(product: ProductModel) {
        screenModelScope.launchIO {
            val products = appPreferences.productsFlow.first()
            appPreferences.setProductList(
                ArrayList(products.map { if (it.id == product.id) it.copy(lastUse = Clock.System.now().toLocalDateTime()) else it })
            )
        }
    }
}
