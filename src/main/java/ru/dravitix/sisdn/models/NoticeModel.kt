package ru.dravitix.sisdn.models

import kotlin.random.Random
import kotlinx.serialization.Serializable

/**
 * An id not supplied is random in 0 until Int.MAX_VALUE, so collisions are possible.
 */
@Serializable
data class NoticeModel(
    val title: String,
    val desc: String,
    val type: NoticeType,
    val selectedDays: List<Int>?,
    val selectedTimes: Set<String>,
    val created: String,
    val id: Int = Random.nextInt(Int.MAX_VALUE)
)
