/*
 * Reads the stored log history, kept as one JSON array string under a single key in a preferences
 * DataStore; getLogs decodes a one-time snapshot of it.
 */
package ru.dravitix.sdk_core.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

import ru.dravitix.sdk_core.models.LoggerModel

class LogsPreferences (
    val dataStore: DataStore<Preferences>
) {

    /**
     * An absent key reads as an empty JSON array, so decoding yields an empty list.
     */
    val logsFlow = dataStore.data.map { preferences ->
        preferences[logsKey] ?: "[]"
    }

    suspend fun getLogs(): List<LoggerModel> {
        return logsFlow.map { json ->
            Json.decodeFromString<List<LoggerModel>>(json)
        }.firstOrNull() ?: emptyList()
    }

    companion object {
        @JvmField
        val logsKey: Preferences.Key<String> = stringPreferencesKey("logs")
    }

}
