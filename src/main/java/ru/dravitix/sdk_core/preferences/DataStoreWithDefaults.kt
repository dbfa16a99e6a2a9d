/*
 * Creates a Preferences DataStore through PreferenceDataStoreFactory.createWithPath. By default it
 * has no corruption handler and no migrations, and it runs in its own IO scope backed by a
 * SupervisorJob. The caller supplies only the path producer.
 */
package ru.dravitix.sdk_core.preferences

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okio.Path.Companion.toPath

/**
 * Создает [DataStore] для хранения простых [Preferences]
 */
fun getDataStoreWithDefaults(
    corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
    coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
    migrations: List<DataMigration<Preferences>> = listOf(),
    path: () -> String
): DataStore<Preferences> {
    // The path is passed on as a lambda, so it is not evaluated here.
    return PreferenceDataStoreFactory.createWithPath(
        corruptionHandler,
        migrations,
        coroutineScope,
        {
            // The string becomes an okio Path, and the factory expects the file name to end in
            // ".preferences_pb".
            path().toPath()
        }
    )
}
