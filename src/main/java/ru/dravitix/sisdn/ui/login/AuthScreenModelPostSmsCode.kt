/*
 * Finishes an SMS code check: a failure shows a toast, and a success hands over the phone and
 * clears the form.
 */
package ru.dravitix.sisdn.ui.login

import ru.dravitix.sdk_core.services.message.showToast

internal suspend fun AuthScreenModel.sendSmsCodeResult(
    isSuccess: Boolean,
    onSuccess: (phone: String) -> Unit,
) {
    if (!isSuccess) {
        showToast("Указан неверный код подтверждения")
        return
    }
    // The phone is read before it is cleared below, or the callback would get an empty phone.
    onSuccess(phone.value)
    phone.emit("")
    smsCode.emit("")
}
