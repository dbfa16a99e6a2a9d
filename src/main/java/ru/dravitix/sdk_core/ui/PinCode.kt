package ru.dravitix.sdk_core.ui

import androidx.compose.ui.graphics.Color

object PinCode {

    enum class PinCodeType {
        Variant_1,
        Variant_2,
    }

    /**
     * Two colour pairs: normal primary and secondary, plus an error pair.
     */
    data class PinCodeColors(
        val colorText: Color,
        val colorPrimary: Color,
        val colorSecondary: Color,
        val colorErrorPrimary: Color,
        val colorErrorSecondary: Color,
    )
}
