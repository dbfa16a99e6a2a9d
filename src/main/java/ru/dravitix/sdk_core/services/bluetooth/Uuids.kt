/*
 * Expands 16-bit short values into full UUIDs on the Bluetooth base UUID.
 */
package ru.dravitix.sdk_core.services.bluetooth

import com.juul.kable.Bluetooth

val BATTERY_SVC = Bluetooth.BaseUuid + 0x180F
val BATTERY_LEVEL_CHAR = Bluetooth.BaseUuid + 0x2A19
val DATE_TIME_CHAR = Bluetooth.BaseUuid + 0x2A08
