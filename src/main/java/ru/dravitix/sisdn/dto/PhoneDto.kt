/*
 * Serializable wrapper carrying a single phone number as a plain string.
 */
package ru.dravitix.sisdn.dto

import kotlinx.serialization.Serializable

@Serializable
data class PhoneDto(
    val phoneNumber: String
)
