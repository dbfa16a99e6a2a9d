/*
 * Holds the insulin form's state and turns it into a stored and sent diary entry. The dose and
 * medicine are StateFlows, the date and insulin type are Compose state, and the meal occasion
 * lives in a selectable model. saveIsEnabled combines the flows. saveInsulin builds a user action,
 * saves it to preferences, then attaches an insulin record through IstokService before calling
 * back on the main thread.
 */
package ru.dravitix.sisdn.ui.insulin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.models.InsulinType
import android.content.Context
import java.time.OffsetDateTime
import kotlin.time.toJavaInstant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaZoneId
import ru.dravitix.sdk_core.util.mainThread
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.MealOccasionSelectableModel
import ru.dravitix.sisdn.services.istok.IstokDiaryRecord
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService

@OptIn(ExperimentalTime::class)
class InsulinScreenModel(
        val appPreferences: AppPreferences,
        val istokService: IstokService,
) : BaseScreenModel() {
    val insulinValue = MutableStateFlow(0.0f)
    var insulinDateTime by mutableStateOf(Clock.System.now().toLocalDateTime())
    val mealOccasionSelectable = MealOccasionSelectableModel()

    val medicine = MutableStateFlow<String?>(null)
    var insulinType by mutableStateOf<InsulinType?>(null)

    /**
     * For example, occasion selected with dose 0.5 and no medicine gives false. The same with
     * medicine "X" gives true, and dose 0 gives false whatever else is set.
     */
    val saveIsEnabled = combine(
        combine(mealOccasionSelectable.selectedItem, insulinValue) { selectedItem, value ->
            selectedItem != null && value > 0f
        },
        medicine
    ) { isFilled, selectedMedicine -> isFilled && selectedMedicine != null }

    /**
     * Stores the dose for the diary and sends it to the server as an insulin record; onSuccess
     * runs on the main thread after both.
     */
    suspend fun saveInsulin(context: Context, onSuccess: () -> Unit) {
        val medicineName = medicine.value!!
        val mealOccasion = (mealOccasionSelectable.selectedItem.value as MealOccasionSelectableModel.Item).mealOccasionType
        val userAction = IUserAction.UserActionInsulinModel(insulinDateTime, medicineName, insulinValue.value.toString())
        appPreferences.saveUserAction(userAction)
        // The local date and time are turned into an instant and an offset, both from the current
        // system zone. The insulin type title becomes an empty string when no type was chosen.
        istokService.attachDiaryRecordToMonitoringProgram(
            IstokDiaryRecord.Insulin(
                OffsetDateTime.ofInstant(
                    userAction.dateTime.toInstant(TimeZone.currentSystemDefault()).toJavaInstant(),
                    TimeZone.currentSystemDefault().toJavaZoneId()
                ),
                medicineName,
                insulinType?.let { context.getString(it.titleResource) } ?: "",
                "${userAction.value} ${userAction.unit}",
                context.getString(mealOccasion.titleResource)
            )
        )
        // The callback is posted to the main thread because the screen passes navigation into it.
        mainThread { onSuccess() }
    }

}
