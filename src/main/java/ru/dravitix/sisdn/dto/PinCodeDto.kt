/*
 * Serializable PIN payload; phoneNumber defaults to null, so decoding accepts it being absent.
 */
package ru.dravitix.sisdn.dto

import kotlinx.serialization.Serializable

@Serializable
data class PinCodeDto(
    val pin: String,
    val phoneNumber: String? = null
)
