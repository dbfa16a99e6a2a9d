/*
 * Holds one dose as a quantity with its unit, plus an optional second quantity and unit; when
 * serialized, the short names given here are used instead of the property names.
 */
package ru.dravitix.sisdn.ui.medicine.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "MedicineDose")
data class MedicineDose(
    @SerialName(value = "qty") val quantity: Float,
    @SerialName(value = "unt") val unitType: MedicineUnits,
    @SerialName(value = "qtyC") val quantityCoupler: Float? = null,
    @SerialName(value = "untC") val unitTypeCoupler: MedicineUnits? = null,
)
