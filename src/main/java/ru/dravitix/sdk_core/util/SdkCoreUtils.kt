/*
 * Checks email strings against a simple pattern and maps English month names to Russian full,
 * short and dotted short forms.
 */
package ru.dravitix.sdk_core.util

import kotlin.text.Regex

fun validateEmail(email: String): Boolean {
    val emailRegex = Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")
    return email.isEmpty() || emailRegex.matches(email)
}

fun getMonthNames(engName: String): Triple<String, String, String> {
    // Lowercasing makes the match case-insensitive, so "MAY" works; any other name throws
    // IllegalStateException via error.
    return when (engName.lowercase()) {
        "september" -> Triple("Сентябрь", "Сен", "Сен.")
        "january" -> Triple("Январь", "Янв", "Янв.")
        "october" -> Triple("Октябрь", "Окт", "Окт.")
        "august" -> Triple("Август", "Авг", "Авг.")
        "february" -> Triple("Февраль", "Фев", "Фев.")
        "may" -> Triple("Май", "Май", "Май.")
        "july" -> Triple("Июль", "Июль", "Июль.")
        "june" -> Triple("Июнь", "Июнь", "Июнь.")
        "april" -> Triple("Апрель", "Апр", "Апр.")
        "march" -> Triple("Март", "Март", "Март.")
        "december" -> Triple("Декабрь", "Дек", "Дек.")
        "november" -> Triple("Ноябрь", "Нояб", "Нояб.")
        else -> error("Месяц с именем $engName не найден")
    }
}
