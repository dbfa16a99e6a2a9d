/*
 * Builds the collector that applies each keypad key to the pin field of the current page, clearing
 * the error flag first.
 */
package ru.dravitix.sisdn.ui.pin_code

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ru.dravitix.sisdn.ui.components.KeyBoard

internal fun PinCodeScreenModel.keyBoardValueCollector(): FlowCollector<KeyBoard.Key> {
    // Remove drops the last character, and an empty value stays empty. Any other key is appended
    // only below four characters, so "123" plus 5 gives "1235" and later keys are ignored.
    fun getNewValue(oldValue: String, key: KeyBoard.Key) = when(key) {
        KeyBoard.Key.Remove -> oldValue.dropLast(1)
        else -> if (oldValue.length < 4) "$oldValue${key.value}" else oldValue
    }

    return FlowCollector { key ->
        _isPinCodeError.update { false }

        // Deleting a digit of the new pin also clears the repeated entry.
        if (key == KeyBoard.Key.Remove && currentPage == 0) pinCodeRepeated.update { "" }

        when (currentPage) {
            0 -> pinCodeNew.update { getNewValue(pinCodeNew.value, key) }
            1 -> pinCodeRepeated.update { getNewValue(pinCodeRepeated.value, key) }
            2 -> pinCode.update { getNewValue(pinCode.value, key) }
        }
    }
}
