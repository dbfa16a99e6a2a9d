/*
 * Serializable patient record; middleName alone may be null, and orgId is unsigned.
 */
package ru.dravitix.sisdn.dto

import kotlinx.serialization.Serializable

@Serializable
data class PatientDto(
    val firstName: String,
    val middleName: String?,
    val lastName: String,
    val orgId: UInt,
    val sex: String,
    val birthDate: String
)
