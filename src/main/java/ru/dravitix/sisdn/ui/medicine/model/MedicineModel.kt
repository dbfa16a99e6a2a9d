/*
 * Describes a medicine by name, with an optional chosen dose and an optional list of doses, and
 * can be serialized with kotlinx.
 */
package ru.dravitix.sisdn.ui.medicine.model

import kotlinx.serialization.Serializable
import kotlin.random.Random

@Serializable
data class MedicineModel(
    val id: Int = Random.nextInt(Int.MAX_VALUE),
    val name: String,
    val selectedDose: MedicineDose? = null,
    val doses: List<MedicineDose>? = null
) {
    /**
     * Takes only a name and a dose, draws a random id from 0 up to Int.MAX_VALUE minus one, and
     * leaves doses null.
     */
    constructor(name: String, selectedDose: MedicineDose?) : this(
        Random.nextInt(Int.MAX_VALUE),
        name,
        selectedDose,
        null
    )
}
