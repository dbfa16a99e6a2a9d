/*
 * Collecting this flow wraps the downstream collector, the preferences object and a mapping id in
 * an AppPreferencesCollector, which is then handed to the upstream flow.
 */
package ru.dravitix.sisdn.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppPreferencesMappedFlow(
    private val upstream: Flow<Preferences>,
    private val preferences: AppPreferences,
    private val mapperId: Int
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Ids 0..10 select their own mapping; any other id uses mapping 11
        val id = if (mapperId in 0..10) mapperId else 11
        val innerCollector = AppPreferencesCollector(collector, preferences, id)
        // Each call to collect starts a new collection of upstream, so every collector gets its
        // own inner collector.
        upstream.collect(innerCollector)
    }
}
