package ru.dravitix.sisdn.models

/**
 * The choices of the activeness screen's chips (sent as "Интенсивность"): the entries and titles
 * of ActivenessOccasionEvent.
 */
typealias Intensity = ActivenessOccasionEvent
