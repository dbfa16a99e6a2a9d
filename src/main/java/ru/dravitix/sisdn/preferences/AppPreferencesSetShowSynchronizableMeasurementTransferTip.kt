/*
 * Stores a per-user boolean for the synchronizable measurement transfer tip in the preferences
 * being edited.
 */
package ru.dravitix.sisdn.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/**
 * The key embeds requireUserName(), so each user name has its own flag, and a later call
 * overwrites the earlier value.
 */
internal suspend fun MutablePreferences.showSynchronizableMeasurementTransferTip(
    appPreferences: AppPreferences,
    value: Boolean
) {
    set(
        key = booleanPreferencesKey(
            name = appPreferences.requireUserName() + "_show_sync_measurement_transfer_tip_key"
        ),
        value = value
    )
}
