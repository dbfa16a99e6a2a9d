package ru.dravitix.sisdn.models

import androidx.compose.ui.graphics.Color

/**
 * The zone colours as Compose colours; the Java getters of IMeasurementsNorm hold them packed.
 */
val IMeasurementsNorm.backgroundColor: Color get() = Color(backgroundColor_0d7_KjU.toULong())

val IMeasurementsNorm.textColor: Color get() = Color(textColor_0d7_KjU.toULong())
