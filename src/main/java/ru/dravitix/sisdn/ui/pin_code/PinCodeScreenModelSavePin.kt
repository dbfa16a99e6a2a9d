/*
 * Saves the repeated pin and the phone, then calls onSuccess in a further coroutine after the
 * preference writes return.
 */
package ru.dravitix.sisdn.ui.pin_code

import cafe.adriel.voyager.core.model.screenModelScope
import ru.dravitix.sdk_core.util.launchIO

fun PinCodeScreenModel.savePin(onSuccess: () -> Unit) {
    screenModelScope.launchIO {
        appPreferences.setPinCode(pinCodeRepeated.value)

        appPreferences.setTelephone(phone)
        appPreferences.setPinCodePhone(phone)

        screenModelScope.launchIO {
            onSuccess()
        }
    }
}
