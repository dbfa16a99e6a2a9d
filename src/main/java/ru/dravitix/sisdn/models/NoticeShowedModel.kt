/*
 * Serializable record of a shown notice, with its time, viewed flag, description text and drawable
 * resource, written under shorter serial names "desc" and "drawRes".
 */
package ru.dravitix.sisdn.models

import kotlin.random.Random
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If no id is given, Random.nextInt(Int.MAX_VALUE) draws one from 0 to Int.MAX_VALUE minus one, so
 * two notices can get the same id.
 */
@Serializable
@SerialName("NoticeShowedModel")
data class NoticeShowedModel(
    val id: Int = Random.nextInt(Int.MAX_VALUE),
    val dateTime: LocalDateTime,
    val isViewed: Boolean = false,
    @SerialName("desc")
    val description: String,
    @SerialName("drawRes")
    val drawableRes: Int
)
