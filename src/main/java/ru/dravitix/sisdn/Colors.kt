package ru.dravitix.sisdn

import androidx.compose.ui.graphics.Color

/**
 * App-wide colours (the JVM class of this file is ColorsKt). The names of the values that the app
 * does not read are those of the same values in ru.dravitix.core's Colors.kt.
 */
val colorPrimary = Color(4281431295L)
val colorPrimaryVariant = Color(4278190080L)
val colorSecondary = Color(4293519849L)
val colorSecondaryVariant = Color(4293321970L)
val colorPrimaryBackground = Color(4280796890L)
val colorSecondaryBackground = Color(4293257965L)
val colorSurface = Color(4293849590L)
val colorErrorSecondary = Color(4294961641L)
val colorOnSecondary = Color(4278190080L)
val colorPrimaryText = Color(4280756527L)
val colorSecondaryText = Color(4287995052L)
val colorLinkText = Color(4281497087L)
val colorSpacer = Color(4293454830L)
val colorError = Color(4294901760L)
// Three more values stood here with their names lost: Color(4294901760L) (red),
// Color(4278222848L) (green) and Color(4292072403L) (light grey).
