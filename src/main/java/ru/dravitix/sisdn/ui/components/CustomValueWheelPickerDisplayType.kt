package ru.dravitix.sisdn.ui.components

/**
 * What CustomValueWheelPicker's two wheels hold: HUNDREDS 00-99 and 00-99, TENS 0-99 and 0-9,
 * TIME hours 00-23 and minutes 00-59, WEIGHT 00-150 and 0-9.
 */
enum class CustomValueWheelPickerDisplayType {
    HUNDREDS,
    TENS,
    TIME,
    WEIGHT,
}
