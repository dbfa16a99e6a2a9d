/*
 * Holds a device identifier and a system version, and gives them value-style equality, hashing and
 * text form. The platform type is not stored; it is always reported as ANDROID.
 */
package ru.dravitix.sdk_core

class PlatformData(
    deviceId: String,
    systemVersion: String
) {
    enum class Type {
        ANDROID,
        IOS,
        DESKTOP,
    }

    val deviceId: String = deviceId

    val systemVersion: String = systemVersion

    /**
     * This is computed on each read and does not depend on the constructor arguments.
     */
    val type: Type
        get() = Type.ANDROID

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlatformData) return false
        return deviceId == other.deviceId && systemVersion == other.systemVersion
    }

    /**
     * Type is mixed in here but not checked in equals; because it is constant, equal objects still
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + systemVersion.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String =
        "PlatformData(deviceId=$deviceId, systemVersion=$systemVersion, type=$type)"
}
