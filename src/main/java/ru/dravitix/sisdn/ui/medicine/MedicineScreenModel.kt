/*
 * Holds the state of the medicine entry screen and saves it. The medicines list grows through the
 * callback of the picker returned by onAddScreen and shrinks through onDeleteMedicine.
 * medicineDateTime is Compose state that starts at the current time. saveIsEnabled is true only
 * when the list is non-empty and the selected occasion is an Item. saveMedicineRecord stores the
 * actions in preferences, sends each one to istokService as a diary record and then calls
 * onSuccess.
 */
package ru.dravitix.sisdn.ui.medicine

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.screenModelScope
import java.time.OffsetDateTime
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.toJavaInstant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaZoneId
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.MealOccasionSelectableModel
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokDiaryRecord
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.medicine.model.MedicineModel

@OptIn(ExperimentalTime::class)
class MedicineScreenModel(
    private val appPreferences: AppPreferences,
    private val istokService: IstokService,
)
    : BaseScreenModel() {

    val medicines =
        MutableStateFlow<List<MedicineModel>>(listOf())

    var medicineDateTime: LocalDateTime by mutableStateOf(Clock.System.now().toLocalDateTime())

    val mealOccasionSelectable = MealOccasionSelectableModel()

    /**
     * For example, with two medicines and no occasion chosen this gives false; after an Item is
     * selected it gives true.
     */
    val saveIsEnabled = medicines.map { it.isNotEmpty() }.combine(mealOccasionSelectable.selectedItem) { g, m -> g && m is MealOccasionSelectableModel.Item }


    fun saveMedicineRecord(medicineUserActionList: ArrayList<IUserAction.UserActionMedicineModel>, onSuccess: () -> Unit, context: Context) {
        screenModelScope.launch {
            appPreferences.saveMedicineUserActions(medicineUserActionList)
            medicineUserActionList.forEach {
                // A selected occasion is required, or the !! throws. Its title is resolved through
                // the context and is the same for every record.
                val mealOccasion = mealOccasionSelectable.selectedItem.value!!.mealOccasionType.titleResource
                        .let { context.getString(it) }
                istokService.attachDiaryRecordToMonitoringProgram(
                    IstokDiaryRecord.Medicine(
                        dateTime = with(it.dateTime) { OffsetDateTime.ofInstant(this.toInstant(TimeZone.currentSystemDefault()).toJavaInstant(), TimeZone.currentSystemDefault().toJavaZoneId()) },
                        medicineName = it.title,
                        valueWithUnits = it.value,
                        mealOccasion = mealOccasion
                    )
                )
            }
            // Runs only if storing and every send completed without throwing.
            onSuccess()
        }
    }

    /**
     * The medicine picker screen; a picked medicine with its dose is added to the list.
     */
    fun onAddScreen() = MedicinePickerScreen { picked ->
        medicines.value = medicines.value + picked
    }

    fun onDeleteMedicine(medicine: MedicineModel) {
        // Removal goes by id, so two picks of the same medicine with different doses are both
        // removed.
        medicines.value = medicines.value.filter { it.id != medicine.id }
    }
}
