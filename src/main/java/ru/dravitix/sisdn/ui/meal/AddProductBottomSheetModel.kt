package ru.dravitix.sisdn.ui.meal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import ru.dravitix.sisdn.preferences.AppPreferences

class AddProductBottomSheetModel(
    private val scope: CoroutineScope,
    private val appPreferences: AppPreferences,
) {
    val name = MutableStateFlow("")
    private val nameIsBlank = name.map { it.isBlank() }
    val cals = MutableStateFlow<Float?>(null)
    /**
     * A null value counts as an error, so saving stays disabled until every numeric field has a
     * value.
     */
    private val calsError = cals.map { it ->
        when {
            it == null -> true
            else -> it.digitsCount() > 4 || it.onlyDigitsCount() > 2
        }
    }
    val proteins = MutableStateFlow<Float?>(null)
    private val proteinsError = proteins.map { it ->
        when {
            it == null -> true
            else -> it.digitsCount() > 4 || it.onlyDigitsCount() > 2
        }
    }
    val fats = MutableStateFlow<Float?>(null)
    private val fatsError = fats.map { it ->
        when {
            it == null -> true
            else -> it.digitsCount() > 4 || it.onlyDigitsCount() > 2
        }
    }
    val carbohydrates = MutableStateFlow<Float?>(null)
    /**
     * Carbohydrates allow a digitsCount of up to 5, one more than the other three fields.
     */
    private val carbohydratesError = carbohydrates.map { it ->
        when {
            it == null -> true
            else -> it.digitsCount() > 5 || it.onlyDigitsCount() > 2
        }
    }

    val saveIsEnabled = combine(
        nameIsBlank,
        carbohydratesError,
        calsError,
        proteinsError,
        fatsError,
    ) {
        // These parameters bind by position, so usingDateHbAError receives carbohydratesError,
        // usingTimeHbAError calsError, hbAError proteinsError and shouldShowNotificationError
        // fatsError.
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
     * After this, saveIsEnabled emits false, because the name is blank and every number is null.
     */
    suspend fun resetFields() {
        name.emit("")
        carbohydrates.emit(null)
        cals.emit(null)
        proteins.emit(null)
        fats.emit(null)
    }
}
