package ru.dravitix.sisdn.ui.login

import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.navigator.Navigator
import ru.DaldeTec.SDK.ConciergeService
import ru.dravitix.core.navigation.AuthNavigation
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.launchMain

fun AuthScreenModel.requestSms(
    onSuccess: () -> Unit,
) {
    screenModelScope.launchIO {
        _isLoading.emit(true)
        // The countdown starts before the request, so it runs even if the session fails.
        startSmsCodeTimer()
        // phone holds the number without the +7 prefix.
        val handler = ConciergeService.startSession("+7${phone.value}")
        launchMain {
            if (handler.isSuccess()) {
                onSuccess()
            }
        }
        _isLoading.emit(false)
    }
}

fun AuthScreenModel.postSmsCode(
    onSuccess: (String) -> Unit,
) {
    screenModelScope.launchIO {
        _isLoading.emit(true)
        startSmsCodeTimer()

        val handler = ConciergeService.confirmPhone(smsCode.value)
        // The monitoring program is requested only after a successful confirmation.
        if (handler.isSuccess()) {
            istokService.requireMonitoringProgram()
        }

        val isSuccess = handler.isSuccess()
        launchMain {
            sendSmsCodeResult(
                isSuccess = isSuccess,
                onSuccess = onSuccess,
            )
        }
        _isLoading.emit(false)
    }
}

/**
 * "Send code" on the login screen: asks for an SMS and, once the session is started, opens the
 * confirmation screen.
 */
fun AuthScreenModel.sendCode(navigator: Navigator) {
    requestSms {
        navigator.push(ConfirmScreen())
    }
}

/**
 * Length of the SMS confirmation code (the length SmsCodeView draws by default).
 */
internal const val SMS_CODE_LENGTH = 6

/**
 * Runs while the confirmation screen is shown: a complete code is posted, and a confirmed phone
 * goes on to creating its PIN.
 */
suspend fun AuthScreenModel.onConfirmScreenOpened(navigator: Navigator) {
    smsCode.collect { code ->
        if (code.length == SMS_CODE_LENGTH) {
            postSmsCode { phone ->
                navigator.replaceAll(ScreenRegistry.get(AuthNavigation.PinCodeScreen(phone, true)))
            }
        }
    }
}
