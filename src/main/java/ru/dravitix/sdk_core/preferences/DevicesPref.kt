/*
 * Keeps the current user's set of PeripheralModel entries in a DataStore as one JSON string, under
 * a key built from "devices" and the user name. devicesFlow decodes the stored string on each
 * emission. getDevices takes a single snapshot from that flow. setDevices encodes the whole set
 * and replaces the previous value.
 */
package ru.dravitix.sdk_core.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel

class DevicesPref(
    val dataStore: DataStore<Preferences>,
    val requireUserName: suspend () -> String?,
) {

    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * The user name is asked for again on each emission, so a change of user switches the key; a
     * missing key yields null, not an empty set.
     */
    val devicesFlow: Flow<Set<PeripheralModel>?> = dataStore.data.map { preferences ->
        preferences[preferenceKey<String>("devices", requireUserName().orEmpty())]
    }.map { json ->
        json?.let { Json.decodeFromString<Set<PeripheralModel>>(it) }
    }

    suspend fun getDevices(): Set<PeripheralModel> {
        // Takes only the first emitted value; null (nothing stored yet) becomes an empty set.
        return devicesFlow.firstOrNull() ?: setOf()
    }

    suspend fun setDevices(devices: Set<PeripheralModel>) {
        dataStore.edit { preferences ->
            val key = preferenceKey<String>("devices", requireUserName().orEmpty())
            // Overwrites the whole set; an empty set is stored as "[]" rather than removing the
            // key.
            preferences[key] = Json.encodeToString(devices)
        }
    }

}
