/*
 * Persists app settings in a Preferences DataStore and exposes them as flows, plus suspend getters
 * and setters. Global values such as the pin code, phone numbers and alarm ids live under fixed
 * keys. Per-user values are JSON strings under keys built from requireUserName, so each user name
 * reads and writes its own copy. Getters take the first snapshot of a flow, and setters write
 * inside dataStore.edit. The save methods decode the set already stored, add to it and write it
 * back within the same edit.
 */
package ru.dravitix.sisdn.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.IUserAction.UserActionActivenessModel
import ru.dravitix.sisdn.models.IUserAction.UserActionHbA1cModel
import ru.dravitix.sisdn.models.IUserAction.UserActionInsulinModel
import ru.dravitix.sisdn.models.IUserAction.UserActionMealModel
import ru.dravitix.sisdn.models.IUserAction.UserActionMeasurementModel
import ru.dravitix.sisdn.models.IUserAction.UserActionMedicineModel
import ru.dravitix.sisdn.models.NoticeModel
import ru.dravitix.sisdn.models.NoticeShowedModel
import ru.dravitix.sisdn.models.TargetMedicalParametersModel
import ru.dravitix.sisdn.ui.meal.model.ProductModel
import ru.dravitix.sisdn.ui.profile.models.PersonalDataModel

/**
 * The casts below turn AppPreferencesMappedFlow results into typed flows without checking element
 * types, so each id must match the type its cast names; a mismatch surfaces as a
 * ClassCastException only when an element is used.
 */
@Suppress("UNCHECKED_CAST")
class AppPreferences(val dataStore: DataStore<Preferences>, val requireUserName: suspend () -> String) {
    /**
     * Keys shared by all users: unlike the per-user keys, they carry no user-name prefix.
     */
    companion object {
        val pinCodeKey = stringPreferencesKey("pinCode")
        val collectionPhonesKey = stringPreferencesKey("collectionPhones")
        val telephoneKey = stringPreferencesKey("telephone")
        val alarmsKey = stringPreferencesKey("alarms_key")
        val pinCodePhoneKey = stringPreferencesKey("pinCodePhone")
    }

    /**
     * Emits the stored pin value, or null when none has been set.
     */
    val pinCodeFlow = dataStore.data.map { it[pinCodeKey] }
    // A JSON set of phone numbers; an absent key or a stored JSON null both give an empty set
    val collectionPhonesFlow: Flow<Set<String>> = dataStore.data.map { preferences ->
        preferences[collectionPhonesKey]
            ?.let { Json.decodeFromString(SetSerializer(String.serializer()).nullable, it) }
            ?: emptySet()
    }
    val telephoneFlow = dataStore.data.map { it[telephoneKey] }
    /**
     * Emits null until setPinCodePhone has written a value.
     */
    val pinCodePhoneFlow = dataStore.data.map { it[pinCodePhoneKey] }

    // The per-user values are read and decoded by AppPreferencesCollector, one id per value
    val userPersonalDataFlow =
        AppPreferencesMappedFlow(dataStore.data, this, 0) as Flow<PersonalDataModel>

    /**
     * Id 7 yields a set, matching setNotices, which writes the notices as a JSON set.
     */
    val noticesFlow = AppPreferencesMappedFlow(dataStore.data, this, 7) as Flow<Set<NoticeModel>>
    val noticesShowedFlow = AppPreferencesMappedFlow(dataStore.data, this, 8) as Flow<List<NoticeShowedModel>>
    val measurementsFlow = AppPreferencesMappedFlow(dataStore.data, this, 9) as Flow<Set<UserActionMeasurementModel>>
    val activenessFlow = AppPreferencesMappedFlow(dataStore.data, this, 10) as Flow<Set<UserActionActivenessModel>>
    val hbA1cFlow = AppPreferencesMappedFlow(dataStore.data, this, 11) as Flow<Set<UserActionHbA1cModel>>
    val targetMedicalParametersFlow =
        AppPreferencesMappedFlow(dataStore.data, this, 1) as Flow<TargetMedicalParametersModel>
    /**
     * Returns the very same flow object as targetMedicalParametersFlow.
     */
    val targetMedicalParameters get() = targetMedicalParametersFlow
    val productsFlow = AppPreferencesMappedFlow(dataStore.data, this, 2) as Flow<Set<ProductModel>>
    val insulinFlow = AppPreferencesMappedFlow(dataStore.data, this, 3) as Flow<Set<UserActionInsulinModel>>
    val mealFlow = AppPreferencesMappedFlow(dataStore.data, this, 4) as Flow<Set<UserActionMealModel>>
    val medicinesFlow = AppPreferencesMappedFlow(dataStore.data, this, 5) as Flow<Set<UserActionMedicineModel>>

    // Alarm ids are stored as a comma-separated string
    val alarmsFlow = dataStore.data.map { preferences ->
        preferences[alarmsKey]
            ?.split(',')
            ?.filter { it.isNotBlank() }
            ?.mapNotNull { it.toIntOrNull() }
    }

    val showSynchronizableMeasurementTransferTip =
        AppPreferencesMappedFlow(dataStore.data, this, 6) as Flow<Boolean>

    // Per-user values are stored as JSON under keys prefixed with the user name
    private suspend fun userKey(name: String) = stringPreferencesKey("${requireUserName()}_$name")

    /**
     * Looks up JSON under the current user's key; for user u1 and name "mealsKey" the key is
     * "u1_mealsKey". It returns null when the key is absent and throws a serialization error when
     * the text does not decode as T. Being reified, the serializer for T is resolved at each call
     * site.
     */
    private suspend inline fun <reified T> Preferences.readUserJson(name: String): T? =
        this[userKey(name)]?.let { Json.decodeFromString<T>(it) }

    /**
     * Takes one snapshot; a missing key gives an empty collection.
     */
    suspend fun getActiveness(): Set<UserActionActivenessModel> = activenessFlow.firstOrNull() ?: emptySet()

    /**
     * When the key is absent, alarmsFlow emits null, which becomes an empty list here.
     */
    suspend fun getAlarms(): List<Int> = alarmsFlow.firstOrNull() ?: emptyList()

    suspend fun getHba1c(): Set<UserActionHbA1cModel> = hbA1cFlow.firstOrNull() ?: emptySet()

    suspend fun getInsulin(): Set<UserActionInsulinModel> = insulinFlow.firstOrNull() ?: emptySet()

    suspend fun getMeals(): Set<UserActionMealModel> = mealFlow.firstOrNull() ?: emptySet()

    suspend fun getMeasurements(): Set<UserActionMeasurementModel> = measurementsFlow.firstOrNull() ?: emptySet()

    suspend fun getMedicines(): Set<UserActionMedicineModel> = medicinesFlow.firstOrNull() ?: emptySet()

    suspend fun getNotices(): Set<NoticeModel> = noticesFlow.firstOrNull() ?: emptySet()

    suspend fun getNoticesShowed(): List<NoticeShowedModel> = noticesShowedFlow.firstOrNull() ?: emptyList()

    suspend fun addAlarm(alarmId: Int) {
        // Appends the id and rejoins the list, so a stored "3,5" plus 7 gives "3,5,7". Repeated
        // ids are kept because the list is never deduplicated.
        dataStore.edit { preferences ->
            preferences[alarmsKey] = (getAlarms() + alarmId).joinToString(",")
        }
    }

    suspend fun setProductList(list: ArrayList<ProductModel>) {
        dataStore.edit { preferences ->
            preferences.productList(this, list)
        }
    }

    /**
     * After removal, alarmsFlow emits null and getAlarms returns an empty list.
     */
    suspend fun clearAlarms() {
        dataStore.edit { preferences -> preferences.remove(alarmsKey) }
    }

    /**
     * Stored as an MD5 digest.
     */
    suspend fun setPinCode(pinCode: String) {
        dataStore.edit { preferences -> preferences.pinCode(pinCode) }
    }

    suspend fun setTelephone(telephone: String) {
        dataStore.edit { preferences -> preferences.telephone(telephone) }
    }

    /**
     * The phone the stored pin was set for; "" clears it.
     */
    suspend fun setPinCodePhone(phone: String) {
        dataStore.edit { preferences -> preferences[pinCodePhoneKey] = phone }
    }

    suspend fun setNotices(notices: Collection<NoticeModel>) {
        // The key is resolved once before the edit starts, so the write goes to the user who was
        // current at that moment. Converting to a set collapses equal notices before encoding.
        val key = userKey("notices")
        dataStore.edit { preferences -> preferences[key] = Json.encodeToString(notices.toSet()) }
    }

    suspend fun setNoticesShowed(notices: List<NoticeShowedModel>) {
        // A fresh ArrayList copy is handed to noticesShowed, so later changes to the caller's list
        // do not reach it.
        dataStore.edit { preferences -> preferences.noticesShowed(this, ArrayList(notices)) }
    }

    suspend fun setTargetMedicalParameters(model: TargetMedicalParametersModel) {
        val key = userKey("target_medical_parameters_key")
        // Replaces the whole stored value; unlike the action setters, nothing is merged.
        dataStore.edit { preferences -> preferences[key] = Json.encodeToString(model) }
    }

    suspend fun setUserPersonalData(model: PersonalDataModel) {
        val key = userKey("user_personal_data")
        // Overwrites any earlier personal data for this user in full.
        dataStore.edit { preferences -> preferences[key] = Json.encodeToString(model) }
    }

    suspend fun saveMedicineUserActions(actions: List<UserActionMedicineModel>) {
        val key = userKey("medicines_key")
        // Merges with what is already stored: a stored {a} plus actions [a, b] gives {a, b},
        // because set union keeps one copy of equal elements. The key name here and in
        // saveUserAction must stay identical for both to update the same set.
        dataStore.edit { preferences ->
            val current = preferences.readUserJson<Set<UserActionMedicineModel>>("medicines_key").orEmpty()
            preferences[key] = Json.encodeToString(current + actions)
        }
    }

    /**
     * Adds the action to the stored set of its kind, under the key AppPreferencesCollector reads.
     */
    suspend fun saveUserAction(action: IUserAction) {
        // An unknown subtype throws inside edit; that leaves stored data unchanged and passes the
        // exception to the caller.
        dataStore.edit { preferences ->
            val (name, json) = when (action) {
                is UserActionMealModel -> "mealsKey" to Json.encodeToString(
                    preferences.readUserJson<Set<UserActionMealModel>>("mealsKey").orEmpty() + action)
                is UserActionMedicineModel -> "medicines_key" to Json.encodeToString(
                    preferences.readUserJson<Set<UserActionMedicineModel>>("medicines_key").orEmpty() + action)
                is UserActionInsulinModel -> "insulinKey" to Json.encodeToString(
                    preferences.readUserJson<Set<UserActionInsulinModel>>("insulinKey").orEmpty() + action)
                is UserActionActivenessModel -> "activeness" to Json.encodeToString(
                    preferences.readUserJson<Set<UserActionActivenessModel>>("activeness").orEmpty() + action)
                is UserActionHbA1cModel -> "hba1cKey" to Json.encodeToString(
                    preferences.readUserJson<Set<UserActionHbA1cModel>>("hba1cKey").orEmpty() + action)
                is UserActionMeasurementModel -> "measurements" to Json.encodeToString(
                    preferences.readUserJson<Set<UserActionMeasurementModel>>("measurements").orEmpty() + action)
                else -> throw IllegalArgumentException("Неизвестное действие: $action")
            }
            // userKey is called again here, so the name prefix is read at write time, inside the
            // edit.
            preferences[userKey(name)] = json
        }
    }
}
