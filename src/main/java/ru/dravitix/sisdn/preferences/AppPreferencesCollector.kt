/*
 * Turns each Preferences snapshot from a DataStore flow into one decoded value for the current
 * user, and passes it on to a wrapped FlowCollector of Any?. The key is built at every emission
 * from requireUserName() plus a fixed suffix, so the value read follows whichever user name
 * AppPreferences returns at that moment. Stored values are JSON strings decoded with the default
 * Json instance, except one boolean. A missing key falls back to a default model, an empty
 * collection or true, so the downstream collector gets a value on every snapshot.
 */
package ru.dravitix.sisdn.preferences

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json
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
 * Wrapping the outer collector lets a Preferences flow be collected straight into a typed stream.
 * The consumer must cast the Any? back to the type that matches classId.
 */
class AppPreferencesCollector(
    private val collector: FlowCollector<Any?>,
    private val appPreferences: AppPreferences,
    private val classId: Int,
): FlowCollector<Preferences> {
    // classId selects which per-user preference is read, decoded and forwarded
    override suspend fun emit(value: Preferences) {
        // Branches 0 to 10 each map to one key. Any other classId, including a negative one, falls
        // through to the HbA1c branch, so a wrong id quietly reads HbA1c data rather than failing.
        when(classId){
            0 -> {
                // user_personal_data
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_user_personal_data")]
                // Only a missing key yields the default model. A present but malformed string
                // makes decodeFromString throw, which ends the collection with an exception.
                val prefs = prefJson?.let { Json.decodeFromString<PersonalDataModel>(it) } ?: PersonalDataModel("", null, 0, "")
                collector.emit(prefs)
            }
            1 -> {
                // target_medical_parameters
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_target_medical_parameters_key")]
                val prefs = prefJson?.let { Json.decodeFromString<TargetMedicalParametersModel>(it) }
                    ?: TargetMedicalParametersModel(3.9f, 10.0f, 3.9f, 10.0f, 120, 80, 60, null, 0.0f, 0.0f)
                collector.emit(prefs)
            }
            2 -> {
                // products
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_products_key")]
                // With an absent key, "[]" decodes to an empty set. Decoding into a HashSet merges
                // entries that compare equal under the model's equals, so stored duplicates
                // collapse into one.
                val prefs = Json.decodeFromString<HashSet<ProductModel>>(
                    prefJson ?: "[]"
                )
                collector.emit(prefs)
            }
            3 -> {
                // insulin
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_insulinKey")]
                val prefs = Json.decodeFromString<HashSet<UserActionInsulinModel>>(
                    prefJson ?: "[]"
                )
                collector.emit(prefs)
            }
            4 -> {
                // meals
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_mealsKey")]
                val prefs = Json.decodeFromString<HashSet<UserActionMealModel>>(
                    prefJson ?: "[]"
                )
                collector.emit(prefs)
            }
            5 -> {
                // medicines
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_medicines_key")]
                val prefs = Json.decodeFromString<HashSet<UserActionMedicineModel>>(
                    prefJson ?: "[]"
                )
                collector.emit(prefs)
            }
            6 -> {
                // show sync measurement transfer tip
                val prefJson = value[booleanPreferencesKey("${appPreferences.requireUserName()}_show_sync_measurement_transfer_tip_key")]
                // The boolean is read directly with no JSON. When the key is missing the value is
                // true, and it stays true until false is stored under that key.
                val prefs = prefJson ?: true
                collector.emit(prefs)
            }
            7 -> {
                // notices
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_notices")]
                // This follows the same empty-set fallback and duplicate merging as the other
                // HashSet branches.
                val prefs = Json.decodeFromString<HashSet<NoticeModel>>(prefJson ?: "[]")
                collector.emit(prefs)
            }
            8 -> {
                // notices showed
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_notices_showed_key")]
                // Stored and read as a list, so the notices keep their order.
                val prefs = Json.decodeFromString<List<NoticeShowedModel>>(prefJson ?: "[]")
                // Unlike the set branches, duplicate entries survive here, because a List keeps
                // every decoded element.
                collector.emit(prefs)
            }
            9 -> {
                // measurements
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_measurements")]
                val prefs = Json.decodeFromString<HashSet<UserActionMeasurementModel>>(
                    prefJson ?: "[]"
                )
                collector.emit(prefs)
            }
            10 -> {
                // activeness
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_activeness")]
                val prefs = Json.decodeFromString<HashSet<UserActionActivenessModel>>(
                    prefJson ?: "[]"
                )
                collector.emit(prefs)
            }
            else ->{
                // hba1c
                val prefJson = value[stringPreferencesKey("${appPreferences.requireUserName()}_hba1cKey")]
                // Entries in HbA1c data decode the same way as in the other set branches, and an
                // absent key gives an empty set.
                val prefs = Json.decodeFromString<HashSet<UserActionHbA1cModel>>(
                    prefJson ?: "[]"
                )
                collector.emit(prefs)
            }
        }
    }
}
