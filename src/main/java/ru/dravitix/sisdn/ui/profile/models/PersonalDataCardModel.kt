/*
 * Backs the personal data sheet by mirroring stored personal data in a lazily started state flow
 * and writing edited field values back to preferences. Construction launches two IO coroutines in
 * the shared scope. One copies the first stored phone number, and the other fetches the medical
 * organization while raising a loading flag.
 */
package ru.dravitix.sisdn.ui.profile.models

import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.stateIn
import ru.dravitix.sdk_core.services.message.showBottomSheet
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.profile.PersonalDataView

class PersonalDataCardModel(
    private val scope: CoroutineScope,
    private val appPreferences: AppPreferences,
    istokService: IstokService
) {
    val userPersonalDataFlow = appPreferences.userPersonalDataFlow
        .stateIn(scope, SharingStarted.Lazily, null)
    val userPhoneFlow = MutableStateFlow("")

    val isLoadingOrganization = MutableStateFlow(false)
    val organization = MutableStateFlow("")

    // Opens the personal data sheet with the given title
    fun onCardPressed(title: String) {
        showBottomSheet(title) { PersonalDataView(this@PersonalDataCardModel, 1)() }
    }

    fun save(onSuccess: () -> Unit) {
        scope.launchIO {
            // The stored data must have arrived by this point, because the lazily started flow
            // begins as null and !! would throw.
            if(userPersonalDataFlow.value!!.checkAllFieldCorrect()){
                appPreferences.setUserPersonalData(
                    PersonalDataModel(
                        userPersonalDataFlow.value!!.fioFlow.value,
                        userPersonalDataFlow.value!!.birthdayFlow.value,
                        userPersonalDataFlow.value!!.heightFlow.value,
                        userPersonalDataFlow.value!!.emailFlow.value
                    )
                )
                // Runs on the IO coroutine, and only after the field check passes and the
                // preferences write completes.
                onSuccess()
            }
        }
    }

    init {
        scope.launchIO {
            userPhoneFlow.emit(appPreferences.telephoneFlow.firstOrNull() ?: "")
        }
        scope.launchIO {
            isLoadingOrganization.emit(true)
            val org = async { istokService.myMedicalOrganization }.await()
            isLoadingOrganization.emit(false)
            // A null organization becomes an empty string, set after the loading flag has been
            // cleared.
            organization.emit(org ?: "")
        }
    }
}
