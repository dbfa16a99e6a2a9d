/*
 * Defines the app's ARGB color constants. BaseTheme maps the material group, colorSurface and
 * colorOnSecondary into its palette.
 */
package ru.dravitix.core

import androidx.compose.ui.graphics.Color

// material
val colorPrimary = Color(0xFF3174FF)
val colorPrimaryVariant = Color(0xFF000000)
val colorSecondary = Color(0xFFE9E9E9)
val colorSecondaryVariant = Color(0xFFE6E4F2)

/**
 * The other background, error, text and spacer colors are not used by BaseTheme.
 */
val colorPrimaryBackground = Color(0xFF27C6DA)
val colorSecondaryBackground = Color(0xFFE5EAED)
val colorSurface = Color(0xFFEEF1F6)
val colorErrorSecondary = Color(0xFFFFE9E9)
val colorOnSecondary = Color(0xFF000000)

val colorPrimaryText = Color(0XFF27292F)
val colorSecondaryText = Color(0XFF959CAC)
val colorLinkText = Color(0XFF3275FF)
val colorSpacer = Color(0xFFE8EBEE)
