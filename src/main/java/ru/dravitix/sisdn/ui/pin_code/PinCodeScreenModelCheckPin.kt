package ru.dravitix.sisdn.ui.pin_code

import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.first
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.toMD5

/**
 * The entered pin is checked against the stored one, which is kept as an MD5 digest. A wrong pin
 * is cleared and marked as an error.
 */
fun PinCodeScreenModel.checkPin(onSuccess: () -> Unit) {
    screenModelScope.launchIO {
        if (appPreferences.pinCodeFlow.first() == pinCode.value.toMD5()) {
            onSuccess()
        } else {
            pinCode.value = ""
            _isPinCodeError.value = true
        }
    }
}
