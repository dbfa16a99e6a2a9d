package ru.dravitix.sdk_core.preferences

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

}
