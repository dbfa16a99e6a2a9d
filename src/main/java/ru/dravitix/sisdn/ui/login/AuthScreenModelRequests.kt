package ru.dravitix.sisdn.ui.login

import cafe.adriel.voyager.core.model.screenModelScope
import ru.DaldeTec.SDK.ConciergeService

fun AuthScreenModel.requestSms(
    onSuccess: () -> Unit,
) {
    launchIO(screenModelScope) {
        _isLoading.emit(true)
        // The countdown starts before the request, so it runs even if the session fails.
        startSmsCodeTimer()
        // phone holds the number without the +7 prefix.
        val handler = ConciergeService.startSession("+7${phone.value}")
        launchMain(this) {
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
    launchIO(screenModelScope) {
        _isLoading.emit(true)
        startSmsCodeTimer()

        val handler = ConciergeService.confirmPhone(smsCode.value)
        // The monitoring program is requested only after a successful confirmation.
        if (handler.isSuccess()) {
            istokService.requireMonitoringProgram()
        }

        val isSuccess = handler.isSuccess()
        launchMain(this) {
            sendSmsCodeResult(
                isSuccess = isSuccess,
                onSuccess = onSuccess,
            )
        }
        _isLoading.emit(false)
    }
}
