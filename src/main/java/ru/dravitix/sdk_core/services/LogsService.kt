/*
 * Records log entries off the caller's thread: mLogger tags each message and emits it into a
 * shared flow, and a single collector stamps it with the current time, prepends it to the stored
 * history and writes the whole list back as JSON. The collector handles one entry at a time, so
 * each read-modify-write finishes before the next begins.
 */
package ru.dravitix.sdk_core.services

import androidx.datastore.preferences.core.edit

import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

import ru.dravitix.sdk_core.di.SdkCoreKoin
import ru.dravitix.sdk_core.models.LoggerModel
import ru.dravitix.sdk_core.preferences.LogsPreferences
import ru.dravitix.sdk_core.util.toLocalDateTime

/**
 * Replays the last ten entries to a new collector, so messages emitted before it subscribes are
 * kept.
 */
val logStack: MutableSharedFlow<Pair<String, String>> = MutableSharedFlow(replay = 10)

@OptIn(ExperimentalTime::class)
val logScope = CoroutineScope(Dispatchers.IO).apply {
    launch(Dispatchers.IO) {
        logStack.collect {
            val logsPreferences = SdkCoreKoin.di.get<LogsPreferences>()
            val now = Clock.System.now().toLocalDateTime()
            val log = LoggerModel(
                dateTime = now,
                key = it.first,
                value = it.second
            )

            // Keep the stored history bounded
            val oldLogs = logsPreferences.getLogs().let { logs ->
                if (logs.size > 500) {
                    // For example, 501 stored entries become 499, plus the new one.
                    logs.subList(0, 499)
                } else logs
            }

            println("myL: ${it.second}")

            val newLogs = buildList {
                add(log)
                addAll(oldLogs)
            }

            logsPreferences.dataStore.edit { preferences ->
                preferences[LogsPreferences.logsKey] = Json.encodeToString(newLogs)
            }
        }
    }
}

@OptIn(ExperimentalUuidApi::class)
fun mLogger(
    module: String?,
    log: String
) {
    logScope.launch(Dispatchers.IO) {
        // A null module prints as "null"; the suffix is the last five UUID characters in upper
        // case.
        logStack.emit("[${module}][${Uuid.random().toString().takeLast(5).uppercase()}]" to log)
    }
}
