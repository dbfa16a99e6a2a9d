/*
 * Keeps a named preferences store in the app's private files directory, inside a "pref" subfolder.
 */
package ru.dravitix.sdk_core.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import java.io.File

fun getDataStorePreferences(
    context: Context,
    fileName: String,
): DataStore<Preferences> = getDataStoreWithDefaults {
    // Example: "settings.preferences_pb" resolves to filesDir/pref/settings.preferences_pb.
    File(context.filesDir, "pref/${fileName}").path
}
