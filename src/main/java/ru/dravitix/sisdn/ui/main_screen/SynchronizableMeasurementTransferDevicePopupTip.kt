package ru.dravitix.sisdn.ui.main_screen

import androidx.annotation.StringRes

/**
 * A tip offering to turn on measurement transfer for a saved device: the device kind (a string
 * resource) and the device's name make its title.
 */
data class SynchronizableMeasurementTransferDevicePopupTip(
    @StringRes val displayType: Int,
    val displayName: String,
)
