/*
 * Serializable record of a shown notice, where description and drawableRes encode as desc and
 * drawRes, and an omitted id becomes a random non-negative Int, so ids may repeat.
 */
package ru.dravitix.core.models

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.serializers.LocalDateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

@Serializable
@SerialName("NoticeShowedModel")
data class NoticeShowedModel(
    val id: Int = Random.nextInt(Int.MAX_VALUE),
    @Serializable(with = LocalDateTimeSerializer::class)
    val dateTime: LocalDateTime,
    val isViewed: Boolean = false,
    @SerialName("desc")
    val description: String,
    @SerialName("drawRes")
    val drawableRes: Int
)
