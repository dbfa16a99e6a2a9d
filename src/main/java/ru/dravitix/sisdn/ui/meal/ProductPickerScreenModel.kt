package ru.dravitix.sisdn.ui.meal

/**
 * Compile-time constant, private to this file.
 */
private const val MIN_PROMPT_LENGTH: Int = 3
