package ru.dravitix.sdk_core.preferences

import androidx.datastore.preferences.core.edit

import androidx.datastore.preferences.core.stringPreferencesKey

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

import kotlinx.coroutines.flow.map

class SatelliteOnlinePrefs(
    val dataStore: DataStore<Preferences>
) {

    /**
     * The key name is rebuilt from this on every store emission; an unset flag reads as false.
     */
    val requireUserName: () -> String = { "" }

    // The flag is stored per user name
    val satelliteOnlineFlow = dataStore.data.map { preferences ->
        preferences[booleanPreferencesKey("${requireUserName()}_satelliteOnline")] ?: false
    }

    // The PIN code of the Satellite Online meter, entered when the device is added; stored per user
    private val pinCodeKey get() = stringPreferencesKey("${requireUserName()}_satelliteOnlinePinCode")

    val pinCodeFlow = dataStore.data.map { preferences -> preferences[pinCodeKey] }

    suspend fun setPinCode(code: String) {
        dataStore.edit { preferences -> preferences[pinCodeKey] = code }
    }
}
