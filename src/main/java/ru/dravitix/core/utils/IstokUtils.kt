/*
 * Parses an ObsValueObj value as LocalDateTime, discarding everything from the first plus sign.
 */
package ru.dravitix.core.utils

import kotlin.text.substringBefore
import kotlinx.datetime.LocalDateTime
import ru.DaldeTec.SDK.model.ObsValueObj

val ObsValueObj.created: LocalDateTime
    get() = LocalDateTime.parse(getVal().substringBefore("+"))
