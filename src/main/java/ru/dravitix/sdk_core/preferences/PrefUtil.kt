/*
 * Builds a typed DataStore preference key from a reified type parameter. It can prefix the name
 * per user, so the same setting is kept separately for each user.
 */
package ru.dravitix.sdk_core.preferences

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * Задание ключей для сохранения простых пар [Preferences]
 * Если передан userName - то задаем уникальный для пользователя ключ
 */
inline fun <reified T> getPrefKey(key: String, userName: String = ""): Preferences.Key<T> {
    // Example: key "theme" with userName "user1" becomes "user1_theme". An empty userName leaves
    // the key as "theme".
    var keyU = key
    if (userName.isNotEmpty())
        keyU = "${userName}_$key"

    // T::class is available only because T is reified. Each unchecked cast matches the key's real
    // type to T, and unsupported types throw.
    return when (T::class) {
        String::class -> stringPreferencesKey(keyU) as Preferences.Key<T>
        Int::class -> intPreferencesKey(keyU) as Preferences.Key<T>
        Boolean::class -> booleanPreferencesKey(keyU) as Preferences.Key<T>
        Float::class -> floatPreferencesKey(keyU) as Preferences.Key<T>
        Long::class -> longPreferencesKey(keyU) as Preferences.Key<T>
        // Matching on the erased Set class gives any Set a string-set key, whatever its element
        // type.
        Set::class -> stringSetPreferencesKey(keyU) as Preferences.Key<T>
        else -> throw IllegalArgumentException("Тип предпочтения: ${T::class} не поддерживается")
    }
}
