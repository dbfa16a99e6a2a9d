package ru.dravitix.sdk_core.services.message.alerts

/**
 * One line of a dialog's or sheet's item list. A null msg is shown as "...".
 */
open class DefaultAlert(val msg: String? = null)
