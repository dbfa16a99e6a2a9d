package ru.dravitix.sisdn.ui.login

import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.CoroutineDownTimer
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService

class AuthScreenModel(
    preferences: AppPreferences,
    val istokService: IstokService,
) : BaseScreenModel() {

    // The phone a pin is set for: the login screen sends it on to the pin entry. A missing value
    // reads as "" (no stored user), so the login form is shown.
    val telephoneFlow = preferences.pinCodePhoneFlow.map { it.orEmpty() }
    val phones = preferences.collectionPhonesFlow
    val phone = MutableStateFlow("")
    val smsCode = MutableStateFlow("")

    private val _leftTime = MutableStateFlow<Long?>(null)
    val leftTime = _leftTime.asStateFlow()
    val downTimer = CoroutineDownTimer()

    internal fun startSmsCodeTimer() {
        // Each call starts one more collector on the same downTimer. Every collector writes into
        // _leftTime, which stays null until the first tick.
        screenModelScope.launchIO {
            downTimer.flow().collect {
                _leftTime.emit(it)
            }
        }
    }
}
