package ru.dravitix.sisdn.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The pin, phone and alarm keys are shared by all users; everything else is stored per user.
 */
class AppPreferences(private val dataStore: DataStore<Preferences>, private val requireUserName: suspend () -> String) {
    companion object {
        val pinCodeKey = stringPreferencesKey("pinCode")
        val collectionPhonesKey = stringPreferencesKey("collectionPhones")
        val telephoneKey = stringPreferencesKey("telephone")
        val alarmsKey = stringPreferencesKey("alarms_key")
    }

    val pinCodeFlow = dataStore.data.map { it[pinCodeKey] }
    val collectionPhonesFlow = dataStore.data.map { it[collectionPhonesKey] }
    val telephoneFlow = dataStore.data.map { it[telephoneKey] }

    val userPersonalDataFlow =
        dataStore.data.map { it.readUserJson<Map<String, String>>("user_personal_data") }

    val noticesFlow = dataStore.data.map { it.readUserJson<Set<String>>("notices") }
    val noticesShowedFlow = dataStore.data.map { it.readUserJson<List<String>>("notices_showed") }
    val measurementsFlow = dataStore.data.map { it.readUserJson<List<String>>("measurements") }
    val activenessFlow = dataStore.data.map { it.readUserJson<List<String>>("activeness") }
    val hbA1cFlow = dataStore.data.map { it.readUserJson<List<String>>("hba1c") }
    val targetMedicalParametersFlow =
        dataStore.data.map { it.readUserJson<Map<String, String>>("target_medical_parameters") }
    val productsFlow = dataStore.data.map { it.readUserJson<List<String>>("products") }
    val insulinFlow = dataStore.data.map { it.readUserJson<List<String>>("insulin") }
    val mealFlow = dataStore.data.map { it.readUserJson<List<String>>("meal") }
    val medicinesFlow = dataStore.data.map { it.readUserJson<List<String>>("medicines") }

    // Alarm ids are stored as a comma-separated string
    val alarmsFlow = dataStore.data.map { preferences ->
        preferences[alarmsKey]
            ?.split(',')
            ?.filter { it.isNotBlank() }
            ?.mapNotNull { it.toIntOrNull() }
    }

    /**
     * Defaults to true until a value is stored for the current user.
     */
    val showSynchronizableMeasurementTransferTip =
        dataStore.data.map { it.readUserJson<Boolean>("show_synchronizable_measurement_transfer_tip") ?: true }

    // Per-user values are stored as JSON under keys prefixed with the user name
    private suspend fun userKey(name: String) = stringPreferencesKey("${requireUserName()}_$name")

    /**
     * Malformed JSON makes Json throw, which fails the reading flow rather than yielding null.
     */
    private suspend inline fun <reified T> Preferences.readUserJson(name: String): T? =
        this[userKey(name)]?.let { Json.decodeFromString<T>(it) }

    /**
     * Takes one snapshot; a missing key gives an empty list.
     */
    suspend fun getActiveness(): List<String> = activenessFlow.firstOrNull() ?: emptyList()

    suspend fun getAlarms(): List<Int> = alarmsFlow.firstOrNull() ?: emptyList()

    suspend fun getHba1c(): List<String> = hbA1cFlow.firstOrNull() ?: emptyList()

    suspend fun getInsulin(): List<String> = insulinFlow.firstOrNull() ?: emptyList()

    suspend fun getMeals(): List<String> = mealFlow.firstOrNull() ?: emptyList()

    suspend fun getMeasurements(): List<String> = measurementsFlow.firstOrNull() ?: emptyList()

    suspend fun getMedicines(): List<String> = medicinesFlow.firstOrNull() ?: emptyList()

    suspend fun getNotices(): Set<String> = noticesFlow.firstOrNull() ?: emptySet()

    suspend fun getNoticesShowed(): List<String> = noticesShowedFlow.firstOrNull() ?: emptyList()

    /**
     * Appends without checking for duplicates, so adding the same id twice stores it twice, e.g.
     * "4,7" becomes "4,7,7".
     */
    suspend fun addAlarm(alarmId: Int) {
        dataStore.edit { preferences ->
            preferences[alarmsKey] = (getAlarms() + alarmId).joinToString(",")
        }
    }

    /**
     * Replaces the whole stored list for the current user.
     */
    suspend fun setProductList(list: ArrayList<String>) {
        dataStore.edit { preferences ->
            preferences[userKey("products")] = Json.encodeToString(list)
        }
    }
}
