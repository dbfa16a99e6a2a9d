/*
 * Models diary entries as a closed set of record kinds, each with a numeric code, a timestamp, a
 * readiness flag and a string-to-string payload. The readiness flag is computed once, when the
 * record is created, while the payload map is rebuilt on every access. Some kinds share a code and
 * are told apart only by their map contents.
 */
package ru.dravitix.sisdn.services.istok

import androidx.compose.ui.text.intl.Locale
import java.time.OffsetDateTime

sealed interface IstokDiaryRecord {
    val code : Int
    val dateTime : OffsetDateTime
    val mapToSend: Map<String, String>
    val isValidToSend: Boolean

    /**
     * Приёмы пищи
     */
    data class Meal(
        override val dateTime: OffsetDateTime,
        val breadUnits: Float?,
        val carbohydrates: Float?,
        val proteins: Float?,
        val fats: Float?,
        val mealOccasion: String?
    ): IstokDiaryRecord {
        override val code: Int get() = 4
        /**
         * True when at least one nutrient is set; with all four null, mapToSend would be empty.
         */
        override val isValidToSend =
            breadUnits != null || carbohydrates != null || proteins != null || fats != null
        /**
         * Only non-null nutrients become entries, e.g. breadUnits = 2.5f with the rest null gives
         * {"BreadUnit" to "2.5"}.
         */
        override val mapToSend get() = buildMap {
            if (breadUnits != null)
                put("BreadUnit", breadUnits.toString())
            if (carbohydrates != null)
                put("Carbohydrates", carbohydrates.toString())
            if (proteins != null)
                put("Proteins", proteins.toString())
            if (fats != null)
                put("Fats", fats.toString())
        }
    }

    /**
     * Препараты
     */
    data class Medicine(
        override val dateTime: OffsetDateTime,
        val medicineName: String,
        val valueWithUnits: String,
        val mealOccasion: String?
    ): IstokDiaryRecord {
        /**
         * Shares code 6 with Insulin; the "type" entry distinguishes them.
         */
        override val code: Int get() = 6

        override val isValidToSend =
            medicineName.isNotEmpty() && valueWithUnits.isNotEmpty()

        override val mapToSend get() = buildMap {
            // The medicine name itself is the key; if it equals "type", the next put overwrites
            // it.
            put(key = medicineName, value = valueWithUnits)
            put("type", "medicines")
        }
    }

    /**
     * Инсулин
     */
    data class Insulin(
        override val dateTime: OffsetDateTime,
        val medicineName: String,
        val insulinType: String,
        val valueWithUnits: String,
        val mealOccasion: String?
    ): IstokDiaryRecord {
        override val code: Int get() = 6

        override val isValidToSend =
            medicineName.isNotEmpty() && insulinType.isNotEmpty() && valueWithUnits.isNotEmpty()

        override val mapToSend get() = buildMap {
            // Lowercases the type with the current platform locale, so name "X" and type "Short"
            // give the key "X (short)".
            put("$medicineName (${insulinType.lowercase(Locale.current.platformLocale)})", valueWithUnits)
            put("type", "insulin")
        }
    }

    /**
     * Активность
     */
    data class Activeness(
        override val dateTime: OffsetDateTime,
        val value: String?,
        val durationMinutes: Long,
        val intensity: String,
    ): IstokDiaryRecord {
        override val code: Int get() = 5

        /**
         * durationMinutes never reaches the payload; only value and intensity are sent.
         */
        override val isValidToSend = value != null

        override val mapToSend get() = buildMap {
            if(value != null) {
                // Intensity is added only together with a non-null value, so an invalid record
                // maps to an empty map.
                put(key = "Время активности", value = value.trim())
                put("Интенсивность", intensity)
            }
        }
    }

    /**
     * Гликированный гемоглобин (анализ)
     */
    data class HbA1c(
        override val dateTime: OffsetDateTime,
        val value: Float,
    ): IstokDiaryRecord {
        override val code: Int get() = 9

        /**
         * Rejects zero and negatives; NaN also fails the comparison.
         */
        override val isValidToSend = value > 0

        override val mapToSend get() = buildMap {
            // For example, 6.5f is sent as "6.5 %".
            put(key = "Гликированный гемоглобин", value = "$value %")
        }
    }

    /**
     * Вес
     */
    data class Weight(
        override val dateTime: OffsetDateTime,
        val value: Float,
    ): IstokDiaryRecord {
        /**
         * Shares code 9 with HbA1c; the map key distinguishes them.
         */
        override val code: Int get() = 9

        override val isValidToSend = value > 0

        override val mapToSend get() = buildMap {
            put(key = "Вес", value = "$value кг.")
        }
    }
}
