/*
 * Holds the serializable records of the actions a user logs: meals, medicine, insulin, activity,
 * HbA1c results and measurements. Each record shares a date-time, title, value and optional unit
 * from the sealed interface. Each variant's @SerialName tag names its type in serialized output.
 * Secondary constructors fill in fixed units, titles or a fresh id, so callers pass only the
 * varying fields. Measurements take their title and unit from their type.
 */
package ru.dravitix.sisdn.models

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * Being sealed lets a when over the variants be exhaustive; title and unit are typed Any so
 * variants can hold either Int values or Strings.
 */
sealed interface IUserAction {

    @Serializable
    @SerialName("userActionMealModel")
    data class UserActionMealModel(
        val id: Int = Random.nextInt(Int.MAX_VALUE),
        override val dateTime: LocalDateTime,
        override val title: Int,
        override val value: String,
        override val unit: String?,
        val desc: String? = null,
        val additionalAction: List<String> = emptyList(),
        val carbohydrates: Float,
        val cals: Float? = null,
        val proteins: Float? = null,
        val fats: Float? = null,
        val breadUnits: Float
    ) : IUserAction {
        /**
         * Sets unit to the fixed "ХЕ" string, draws a fresh id, and leaves desc and cals null.
         */
        constructor(
            dateTime: LocalDateTime,
            title: Int,
            value: String,
            carbohydrates: Float,
            proteins: Float?,
            fats: Float?,
            breadUnits: Float
        )
                : this(Random.nextInt(Int.MAX_VALUE), dateTime, title, value, "ХЕ", null, emptyList(), carbohydrates, null, proteins, fats, breadUnits)
    }


    @Serializable
    @SerialName("userActionMedicineModel")
    data class UserActionMedicineModel(
        val id: Int = Random.nextInt(Int.MAX_VALUE),
        override val dateTime: LocalDateTime,
        override val title: String,
        override val value: String,
        override val unit: String? = null,
        val desc: String? = null,
        val additionalAction: List<String> = emptyList()
    ) : IUserAction {
        /**
         * Unit, desc and additionalAction take their defaults, so unit stays null.
         */
        constructor(
            dateTime: LocalDateTime,
            title: String,
            value: String
        ) : this(Random.nextInt(Int.MAX_VALUE), dateTime, title, value)
    }

    /**
     * Has no id, so data-class equality compares every field: two doses with the same time, title,
     * value and unit are equal.
     */
    @Serializable
    @SerialName("userActionInsulinModel")
    data class UserActionInsulinModel(
        override val dateTime: LocalDateTime,
        override val title: String,
        override val value: String,
        override val unit: String,
        val desc: String? = null,
        val additionalAction: List<String> = emptyList()
    ) : IUserAction {
        /**
         * Unit is always the fixed "Ед" string here.
         */
        constructor(
            dateTime: LocalDateTime,
            title: String,
            value: String
        ) : this(dateTime, title, value, "Ед")
    }

    @Serializable
    @SerialName("userActionActivenessModel")
    data class UserActionActivenessModel(
        override val dateTime: LocalDateTime,
        override val title: String,
        override val value: String,
        override val unit: String?,
        val desc: String? = null,
        val additionalAction: List<String> = emptyList()
    ) : IUserAction {
        /**
         * Unit is passed as null explicitly because the primary constructor gives it no default.
         */
        constructor(
            dateTime: LocalDateTime,
            title: String,
            value: String
        ) : this(dateTime, title, value, null)

    }

    @Serializable
    @SerialName("userActionHbA1cModel")
    data class UserActionHbA1cModel(
        override val dateTime: LocalDateTime,
        override val title: String,
        override val value: String,
        override val unit: String?,
        val desc: String? = null,
        val additionalAction: List<String> = emptyList()
    ) : IUserAction {
        /**
         * Title and unit are fixed strings, so only the time and value vary.
         */
        constructor(
            dateTime: LocalDateTime,
            value: String
        ) : this(dateTime, "Гликированный гемоглобин", value, "%")
    }

    @Serializable
    @SerialName("UserActionMeasurementModel")
    data class UserActionMeasurementModel(
        override val dateTime: LocalDateTime,
        override val value: String,
        val desc: String? = null,
        val additionalAction: List<IUserAction> = emptyList(), // a pressure's parts and pulse (its card reads them)
        val type: UserMeasurementType,
        val norm: IMeasurementsNorm?
    ) : IUserAction {
        // Title and unit come from the measurement type and are not serialized
        override val title: Any
            get() = type.titleRes
        override val unit: Int
            get() = type.unitRes
    }

    val dateTime: LocalDateTime
    val title: Any
    val value: String
    /**
     * Nullable so variants without a unit can store null, as the medicine and activity models
     * allow.
     */
    val unit: Any?
}
