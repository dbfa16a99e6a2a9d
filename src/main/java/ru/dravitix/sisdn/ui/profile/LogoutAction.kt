package ru.dravitix.sisdn.ui.profile

import androidx.datastore.preferences.core.edit

import cafe.adriel.voyager.core.model.screenModelScope

import ru.dravitix.sdk_core.util.launchIO

class LogoutAction(
    private val isSuccessLogout: Boolean,
    private val model: UserProfileScreenModel,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
) {
    suspend fun run() {
        if (isSuccessLogout) {
            // The local data is cleared before onSuccess runs, so the next screen sees none of it.
            model.appPreferences.dataStore.edit {
                it.clear()
            }
            onSuccess.invoke()
        } else {
            onFailure.invoke()
        }
    }
}
