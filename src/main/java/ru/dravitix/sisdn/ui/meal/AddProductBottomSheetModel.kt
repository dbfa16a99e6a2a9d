/*
 * Keeps the product form's inputs as state flows and derives an error flag for each field, plus
 * one flag that enables saving. Each numeric field is checked through the text of its Float: an
 * empty value counts as an error, and so do too many digits or more than two digits after the
 * point. Saving appends the entered product to the stored list and then clears every field.
 */
package ru.dravitix.sisdn.ui.meal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.first
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.ui.meal.model.ProductModel

class AddProductBottomSheetModel(
    private val scope: CoroutineScope,
    private val appPreferences: AppPreferences,
) {
    val name = MutableStateFlow("")
    val nameIsBlank = name.map { it.isBlank() }
    val cals = MutableStateFlow<Float?>(null)
    /**
     * Example: 1000f prints as "1000.0", which has five digits, so it is an error here, while
     * carbohydrates allow five digits and accept it. 12.345f fails because it has three decimals.
     */
    val calsError = cals.map { it ->
        when {
            it == null -> true
            else -> it.digitsCount() > 4 || it.onlyDigitsCount() > 2
        }
    }
    val proteins = MutableStateFlow<Float?>(null)
    val proteinsError = proteins.map { it ->
        when {
            it == null -> true
            else -> it.digitsCount() > 4 || it.onlyDigitsCount() > 2
        }
    }
    val fats = MutableStateFlow<Float?>(null)
    val fatsError = fats.map { it ->
        when {
            it == null -> true
            else -> it.digitsCount() > 4 || it.onlyDigitsCount() > 2
        }
    }
    val carbohydrates = MutableStateFlow<Float?>(null)
    val carbohydratesError = carbohydrates.map { it ->
        when {
            it == null -> true
            else -> it.digitsCount() > 5 || it.onlyDigitsCount() > 2
        }
    }

    /**
     * The lambda parameters take, by position, nameIsBlank, carbohydratesError, calsError,
     * proteinsError and fatsError, whatever their names, so every numeric field must be filled and
     * valid.
     */
    val saveIsEnabled = combine(
        nameIsBlank,
        carbohydratesError,
        calsError,
        proteinsError,
        fatsError,
    ) {
        nameIsBlank: Boolean,
        usingDateHbAError: Boolean,
        usingTimeHbAError: Boolean,
        hbAError: Boolean,
        shouldShowNotificationError: Boolean,
        ->
        return@combine !nameIsBlank && !usingDateHbAError && !usingTimeHbAError && !hbAError && !shouldShowNotificationError
    }.combine(carbohydrates) { noErrors, carbs ->
        // Saving also requires a carbohydrates value to be entered
        noErrors && carbs != null
    }


    /**
     * Setting the numeric fields to null turns each error flag back to true, so saveIsEnabled
     * stays false until the fields are filled again.
     */
    suspend fun resetFields() {
        name.emit("")
        carbohydrates.emit(null)
        cals.emit(null)
        proteins.emit(null)
        fats.emit(null)
    }

    /**
     * Adds the entered product (values per 100 g; bread units from carbohydrates, 12 g of
     * carbohydrates to one bread unit) to the stored products, then clears the fields.
     */
    fun saveProduct() {
        // Returns without saving if carbohydrates is empty. Example: 60f gives 60 / 12 = 5 bread
        // units.
        val carbs = carbohydrates.value ?: return
        val product = ProductModel(
            name = name.value.trim(),
            carbohydrates = carbs,
            cals = cals.value,
            proteins = proteins.value,
            fats = fats.value,
            breadUnits = carbs / CARBOHYDRATES_PER_BREAD_UNIT
        )
        // The product is built from values read before this block, so clearing the fields
        // afterwards does not change it. The stored list is read once, extended by one item and
        // written back whole.
        scope.launchIO {
            appPreferences.setProductList(ArrayList(appPreferences.productsFlow.first() + product))
            resetFields()
        }
    }

    fun onSave() = saveProduct()

    companion object {
        const val CARBOHYDRATES_PER_BREAD_UNIT = 12f
    }
}

/** All digits of the value as written, e.g. 999.9f gives 4. */
private fun Float.digitsCount() = toString().count { it.isDigit() }

/** Digits after the decimal point, e.g. 12.5f gives 1. */
private fun Float.onlyDigitsCount() = toString().substringAfter('.', "").count { it.isDigit() }
