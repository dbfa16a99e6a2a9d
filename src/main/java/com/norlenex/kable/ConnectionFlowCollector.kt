/*
 * Transforms each value from an upstream flow and forwards the result to a wrapped collector, with
 * the transformation chosen by classId. Each branch casts the incoming value to the type it
 * expects, then filters it, maps it, or decodes it before passing it to the wrapped collector. A
 * value of the wrong type makes most branches throw a cast exception. Branch 9 flattens an inner
 * Flow into the same downstream collector through the emit(Flow) overload. The preference branches
 * read fixed keys from MutablePreferences and parse JSON or comma-separated text.
 */
package com.norlenex.kable

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.datastore.core.Data
import androidx.datastore.core.Final
import androidx.datastore.core.NoValueDataState
import androidx.datastore.core.ReadException
import androidx.datastore.core.UnInitialized
import androidx.datastore.preferences.core.MutablePreferences
import androidx.startup.StartupException
import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.sdk_core.models.LoggerModel
import ru.dravitix.sdk_core.preferences.LogsPreferences
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.ui.medicine.model.MedicineModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.ThrowingCollector
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * classId is fixed at construction, so one instance applies exactly one transformation to every
 * value it receives.
 */
class ConnectionFlowCollector(
    val collector: FlowCollector<Any?>, val classId: Int
) : FlowCollector<Any?> {
    /**
     * Any classId outside 0 to 24 falls to the final range check, which emits true for a number in
     * 0.1 to 150 inclusive: 0.05 gives false and 150 gives true.
     */
    override suspend fun emit(value: Any?) {
        when (classId) {
            0 -> if (value is State.Disconnected) collector.emit(value)
            // A Data state emits its wrapped value and a ReadException state rethrows its cause.
            // The other listed DataStore states throw IllegalStateException, and any unlisted
            // state throws StartupException.
            1 -> when (val t = value as androidx.datastore.core.State<*>) {
                is ReadException -> throw t.readException
                is Data -> collector.emit(t.value)
                is Final, is UnInitialized, is NoValueDataState -> throw IllegalStateException(
                    "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                )
                else -> throw StartupException(0)
            }
            // false is dropped, so downstream only ever receives true.
            2 -> if (value as Boolean) collector.emit(value)
            // The whole pair is forwarded when its second element is true.
            3 -> if ((value as Pair<*, *>).second as Boolean) collector.emit(value)
            4 -> collector.emit((value as Pair<*, *>).first)
            5 -> {
                val state = (value as Number).toInt()
                // Every other adapter state is dropped, and the raw number is forwarded unchanged.
                if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) collector.emit(
                    value
                )
            }
            6 -> {
                val it = value as Intent
                // An intent without the state extra yields Int.MIN_VALUE.
                collector.emit(it.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE))
            }
            7 -> if (value is State.Disconnected) collector.emit(value)
            8 -> {
                // The safe cast turns any other event type into null, so those events and changes
                // with null data are silently skipped.
                val it = value as? ObservationEvent.CharacteristicChange
                if (it?.data != null) collector.emit(it.data)
            }
            // Casting to Flow selects the suspend emit(Flow) overload rather than recursing into
            // this method.
            9 -> emit(value as Flow<Any?>)

            10 -> { // String, Set<PeripheralModel>
                val value = value.let {
                    val jsonString = it as String
                    // Malformed JSON or any other throwable produces an empty set instead of
                    // failing the flow.
                    return@let try {
                        Json.decodeFromString(SetSerializer(PeripheralModel.serializer()), jsonString)
                    } catch (exception: Throwable) {
                        setOf<PeripheralModel>()
                    }
                }

                collector.emit(value as Set<PeripheralModel>)
            }

            11 -> { // List, List
                collector.emit((value as List<*>))
            }

            12 -> { // MutablePreferences, Set<LoggerModel>
                val value = value as MutablePreferences
                // A missing key defaults to "[]", which decodes to an empty set, but a malformed
                // stored string throws here.
                val logsString = value[LogsPreferences.logsKey] ?: "[]"
                val logs = Json.decodeFromString(SetSerializer(LoggerModel.serializer()), logsString)
                collector.emit(logs)
            }

            13 -> { // MutablePreferences, String?
                val it = value as MutablePreferences
                collector.emit(
                    it[AppPreferences.pinCodeKey]
                )
            }

            14 -> { // MutablePreferences, List<Int>
                val it = value as MutablePreferences
                val string = it[AppPreferences.alarmsKey].orEmpty()
                // "3,7" becomes [3, 7] and a missing key gives an empty list. A non-numeric piece
                // such as "3,x" throws NumberFormatException.
                val value: List<Int> = when (string.isEmpty()) {
                    true -> emptyList()
                    false -> string.split(",").map { str -> str.toInt() }
                }
                collector.emit(value)
            }

            15 -> { // MutablePreferences, Set<String>
                val it = value as MutablePreferences
                val usersPhonesString = it[AppPreferences.collectionPhonesKey]
                // Both a missing key and a stored JSON null yield an empty set.
                val value =
                    usersPhonesString?.let { Json.decodeFromString(SetSerializer(String.serializer()).nullable, it) }
                        ?: emptySet<String>()
                collector.emit(value)
            }

            16 -> { // MutablePreferences, String
                val it = (value as MutablePreferences)
                val userPhone = it[AppPreferences.telephoneKey] ?: ""
                collector.emit(userPhone)
            }

            // Zero and negative numbers map to false.
            17 -> collector.emit((value as Number).toFloat() > 0f)
            18 -> {
                // seconds -> "mm:ss"
                val it = value as Int?
                val time = it?.let { seconds ->
                    val minutes = seconds / 60
                    // For 125 seconds the minutes are 2 and the remainder is 5, giving "02:05". A
                    // null input emits null.
                    val minutesText = if (minutes > 9) minutes.toString() else "0$minutes"
                    val restSeconds = seconds % 60
                    minutesText + ":" + (if (restSeconds > 9) restSeconds.toString() else "0$restSeconds")
                }
                collector.emit(time)
            }
            // True when any item's description contains the substring; a null or empty list gives
            // false.
            19 -> collector.emit(
                ((value as List<PMObj>?)?.firstOrNull { it.description.contains("глюкоз") } != null)
            )
            20 -> collector.emit(((value as Set<*>).isNotEmpty()))
            // Emits true for empty or whitespace-only text.
            21 -> collector.emit((value as String).isBlank())
            22 -> {
                // Emits true only for a present value outside 1 to 999: 0.5 and 1000 give true,
                // while 500 and null give false.
                val it = value as Float?
                collector.emit(
                    it != null && it !in 1f..999f
                )
            }
            23 -> {
                val it = value as List<MedicineModel>
                // Keeps list order, pairing each model's name with its id.
                val list = it.map { model -> Pair(model.name, model.id) }
                collector.emit(list)
            }

            24 -> {
                collector.emit((value as List<*>).isNotEmpty())
            }

            else -> collector.emit(((value as Number).toFloat() in 0.1f..150.0f))
        }
    }

    suspend fun emit(flow: Flow<Any?>) {
        // When the downstream is a ThrowingCollector, its stored exception is rethrown instead of
        // collecting the flow.
        when (collector) {
            is ThrowingCollector -> throw collector.e
            else -> flow.collect(collector)
        }
    }
}
