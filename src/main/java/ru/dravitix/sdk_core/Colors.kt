@file:JvmName("SdkCoreColors")

package ru.dravitix.sdk_core

import androidx.compose.ui.graphics.Color

// The palette of ColorsKt (its compiled form) as the Kotlin top-level values that callers import.
val colorLightGrey = Color(ColorsKt.colorLightGrey.toULong())
val colorGrey = Color(ColorsKt.colorGrey.toULong())
val colorWhite = Color(ColorsKt.colorWhite.toULong())
val colorGreen = Color(ColorsKt.colorGreen.toULong())
val colorRed = Color(ColorsKt.colorRed.toULong())
val colorError = Color(ColorsKt.colorError.toULong())

// Hint text of the search pickers (the "nothing found" line): the palette's grey.
val colorTestHintElement = colorGrey
