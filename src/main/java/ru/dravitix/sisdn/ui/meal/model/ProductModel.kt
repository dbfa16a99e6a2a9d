package ru.dravitix.sisdn.ui.meal.model

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable
import ru.dravitix.sisdn.R
import kotlin.random.Random

/**
 * Every field defaults except name, carbohydrates and breadUnits. The random id falls in 0 until
 * Int.MAX_VALUE and can repeat, and kotlinx.serialization draws a new one whenever stored data
 * lacks it. Nutrients are per 100 g or ml whatever the quantity, so 2 tablespoons at 15 g each
 * with 20 g carbs gives 30 g and 6 g carbs.
 */
@Serializable
data class ProductModel(
    val id: Int = Random.nextInt(Int.MAX_VALUE),
    val name: String,

    /**
     * Quantity of the product
     */
    val quantity: Float? = null,

    /**
     * Interpretation of quantity field
     */
    val unitsType: QuantityUnits? = null,

    /**
     * Carb quantity in grams per 100g or mls
     */
    val carbohydrates: Float,

    /**
     * Calories quantity in kcal per 100g or mls
     */
    val cals: Float? = null,

    /**
     * Protein quantity in grams per 100g or mls
     */
    val proteins: Float? = null,

    /**
     * Fat quantity in grams per 100g or mls
     */
    val fats: Float? = null,

    /**
     * Bread units quantity in bread units per 100g or mls
     */
    val breadUnits: Float,

    /**
     * Time of last use
     */
    val lastUse: LocalDateTime? = null,

    /**
     * How many grams are in mil
     */
    val milsToGramsMultiplier: Float? = null,

    /**
     * How many grams are in a cup
     */
    val cupsToGramsMultiplier: Float? = null,

    /**
     * How many grams are in one item
     */
    val itemsToGramsMultiplier: Float? = null,

    /**
     * How many grams are in a tablespoon
     */
    val tableSpoonToGramsMultiplier: Float? = null,

    /**
     * How many grams are in a teaspoon
     */
    val teaSpoonToGramsMultiplier: Float? = null,

    /**
     * How many grams are in one chunk
     */
    val chunkToGramsMultiplier: Float? = null,

    /**
     * Indicates if product is builtin
     */
    val isBuiltin: Boolean = false
) {
    /**
     * Serialized by constant name, so renaming a constant breaks stored values. Each unit but
     * GRAMS pairs with a nullable grams multiplier.
     */
    enum class QuantityUnits(val stringRes: Int) {
        /**
         * Mass measured in grams
         */
        GRAMS(R.string.product_picker_measure_grams),

        /**
         * Quantity measured in cups
         */
        CUPS(R.string.product_picker_measure_cup),

        /**
         * Discrete quantity measured by counting
         */
        ITEMS(R.string.product_picker_measure_item),

        /**
         * Quantity measured in tablespoons
         */
        TABLESPOONS(R.string.product_picker_measure_tablespoon),

        /**
         * Quantity measured in teaspoons
         */
        TEASPOONS(R.string.product_picker_measure_teaspoon),

        /**
         * Quantity measured in piece/chunk
         */
        CHUNKS(R.string.product_picker_measure_chunk),

        /**
         * Liquid quantity measured in mils
         */
        MILS(R.string.product_picker_measure_mils)
    }
}
