/*
 * Suspends forever collecting the model's PIN flows; at four characters it checks the PIN or
 * compares the new and repeated PINs, and on success replaces the back stack with the main screen.
 */
package ru.dravitix.sisdn.ui.pin_code

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator

suspend fun PinCodeScreenModel.collectPinCode(
    navigator: Navigator, mainScreen: Screen,
    ): Nothing = pinCode.collect {
    if (it.length == 4) {
        checkPin {
            navigator.replaceAll(
                mainScreen
            )
        }
    }
}

suspend fun PinCodeScreenModel.collectPinCodeRepeated(
    navigator: Navigator, mainScreen: Screen
): Nothing = pinCodeRepeated.collect {
    if (it.length == 4) {
        if (pinCodeNew.value == pinCodeRepeated.value) {
            savePin {
                navigator.replaceAll(
                    mainScreen
                )
            }
        } else {
            // On a mismatch, e.g. new 1234 against repeated 1243, the repeated entry is cleared
            // and the error flag is set.
            pinCodeRepeated.value = ""
            _isPinCodeError.value = true
        }
    }
}
