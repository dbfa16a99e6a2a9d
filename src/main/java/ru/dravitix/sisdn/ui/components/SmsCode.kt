/*
 * Bundles text, primary and secondary colors, plus their error-state counterparts, into one data
 * class compared by value.
 */
package ru.dravitix.sisdn.ui.components

import androidx.compose.ui.graphics.Color

object SmsCode {
    data class SmsCodeColors(
        val colorText: Color,
        val colorPrimary: Color,
        val colorSecondary: Color,
        val colorErrorPrimary: Color,
        val colorErrorSecondary: Color,
    )
}
