/*
 * A serializable log entry made of a timestamp, an optional unsigned user id and a key/value pair.
 * It is encoded under the serial name LoggerModel, with every field used for equality and hashing.
 */
package ru.dravitix.sdk_core.models

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LoggerModel")
class LoggerModel private constructor(
    val dateTime: LocalDateTime,
    val userId: UInt?,
    val key: String,
    val value: String,
) {
    /**
     * Public construction goes through here and always leaves userId null. The private primary
     * constructor, whose properties make up the serial form, is the one that carries userId.
     */
    constructor(
        dateTime: LocalDateTime,
        key: String,
        value: String,
    ) : this(dateTime, null, key, value)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoggerModel) return false

        if (dateTime != other.dateTime) return false
        if (userId != other.userId) return false
        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dateTime.hashCode()
        // A null userId contributes 0 before the key and value are folded in.
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + key.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String = "LoggerModel(" +
            "dateTime=$dateTime, " +
            "userId=$userId, " +
            "key=$key, " +
            "value=$value)"
}
