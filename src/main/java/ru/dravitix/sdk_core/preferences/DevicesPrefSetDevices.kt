/*
 * Maps a reified type to the matching DataStore key factory, so callers such as DevicesPref get a
 * typed key from a base name and a user name.
 */
package ru.dravitix.sdk_core.preferences

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

// Builds a preferences key of type T; a non-empty user name is prefixed to the key name.
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T> preferenceKey(name: String, userName: String): Preferences.Key<T> {
    // Example: name "devices" with user "u1" gives "u1_devices"; an empty user name leaves the
    // plain "devices".
    val fullName = if (userName.isEmpty()) name else "${userName}_$name"
    // Dispatches on the erased class, so Set::class matches any Set; a string-set key is made in
    // that case, so the unchecked cast fits only Set<String>.
    return when (T::class) {
        String::class -> stringPreferencesKey(fullName)
        Int::class -> intPreferencesKey(fullName)
        Boolean::class -> booleanPreferencesKey(fullName)
        Float::class -> floatPreferencesKey(fullName)
        Long::class -> longPreferencesKey(fullName)
        Set::class -> stringSetPreferencesKey(fullName)
        else -> throw IllegalArgumentException("Тип предпочтения: ${T::class} не поддерживается")
    } as Preferences.Key<T>
}
