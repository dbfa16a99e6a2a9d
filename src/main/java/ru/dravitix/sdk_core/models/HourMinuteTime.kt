/*
 * A serializable hour-and-minute pair, compared on both fields and printed as zero-padded HH:MM
 * text. Neither field is validated, so any Int values are kept as given.
 */
package ru.dravitix.sdk_core.models

import kotlinx.serialization.Serializable

@Serializable
class HourMinuteTime(
    val hour: Int,
    val minute: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HourMinuteTime) return false
        if (hour != other.hour) return false
        if (minute != other.minute) return false
        return true
    }

    /**
     * Int.hashCode returns the number itself, so 9:05 hashes to 31 * 9 + 5 = 284.
     */
    override fun hashCode(): Int {
        var result = hour.hashCode()
        result = 31 * result + minute.hashCode()
        return result
    }

    override fun toString(): String {
        // padStart pads with zeros, so 9 and 5 print as "09:05". Values are not
        // range-checked.
        return "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"
    }
}
