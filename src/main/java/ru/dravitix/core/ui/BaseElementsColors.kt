/*
 * Builds shared colour sets for text fields, switches and the top app bar from the core and sdk
 * palettes. Border, switch and app bar colours are built once as top-level values, while text
 * field colours come from a composable getter that rebuilds them on each read.
 */
package ru.dravitix.core.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ru.dravitix.core.colorPrimary
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondary
import ru.dravitix.sdk_core.colorError
import ru.dravitix.sdk_core.colorRed
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.OutlinedTextBorderColor

internal val baseOutlinedTextBorderColors = OutlinedTextBorderColor(
    colorBorderUnfocused = colorPrimary,
    colorBorderFocused = colorSecondary,
    colorBorderDisabled = colorSecondary.copy(alpha = 0.5f),
    colorBorderError = colorError,
)

/**
 * Renamed for the JVM because the property above already compiles to a getter with this name.
 */
@JvmName("baseOutlinedTextBorderColorsFun")
internal fun getBaseOutlinedTextBorderColors() = baseOutlinedTextBorderColors

internal val baseSwitchColor = BaseSwitchColor()

/**
 * Arguments are positional, so each colour's role follows the constructor's parameter order.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val topAppBarColors = TopAppBarColors(
    colorWhite,
    colorRed,
    colorPrimary,
    colorPrimaryText,
    colorPrimary,
)

/**
 * Composable getter, since the theme defaults it copies can only be read during composition; the
 * JvmName avoids clashing with the function below.
 */
internal val baseOutlinedTextColors: TextFieldColors
    @Composable @JvmName("baseOutlinedTextColors") get() = getBaseOutlinedTextColors()

// Theme defaults with custom containers, cursor and hidden indicator lines
@Composable
internal fun getBaseOutlinedTextColors() = TextFieldDefaults.colors().copy(
    focusedContainerColor = colorWhite,
    unfocusedContainerColor = colorWhite,
    disabledContainerColor = colorSecondary.copy(alpha = 0.25f),
    errorContainerColor = colorError.copy(alpha = 0.1f),
    cursorColor = colorPrimary,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    disabledIndicatorColor = Color.Transparent,
    errorIndicatorColor = Color.Transparent,
)
