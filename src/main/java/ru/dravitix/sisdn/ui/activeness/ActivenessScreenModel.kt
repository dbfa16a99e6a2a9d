/*
 * Collects one physical-activity entry and saves it to two places. The duration sits in a flow as
 * an hours/minutes pair, the date-time in Compose state, and the intensity choice in an
 * IntensitySelectableModel whose selection drives saveIsEnabled. saveActiveness reads that state
 * once, writes a user action to AppPreferences, then sends a diary record to IstokService, and
 * calls onSuccess only when both calls return.
 */
package ru.dravitix.sisdn.ui.activeness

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
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaZoneId
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.Intensity
import ru.dravitix.sisdn.models.IntensitySelectableModel
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokDiaryRecord
import ru.dravitix.sisdn.services.istok.IstokService

@OptIn(ExperimentalTime::class)
class ActivenessScreenModel(
    val appPreferences: AppPreferences,
    val istokService: IstokService
) : BaseScreenModel() {

    /**
     * Pair is (hours, minutes), as saveActiveness destructures it; starts at 0 h 0 min.
     */
    val activenessDuration = MutableStateFlow(0 to 0)
    /**
     * Starts at the moment the model is created, converted to local date-time.
     */
    var activenessDateTime by mutableStateOf(Clock.System.now().toLocalDateTime())
    /**
     * One selectable item per Intensity entry, in declaration order.
     */
    val intensitySelectable = IntensitySelectableModel(ArrayList(Intensity.entries.map { IntensitySelectableModel.Item(it) }))
    /**
     * Read-only delegate with no setter, so every saved entry carries this same type string.
     */
    val activenessType by mutableStateOf("Бег")

    /**
     * Save is allowed once an intensity is selected; null counts as no selection.
     */
    val saveIsEnabled = combine(intensitySelectable.selectedItem, activenessDuration) { intensity, duration ->
        intensity != null
    }

    fun saveActiveness(intensity: String, onSuccess: () -> Unit) {
        // Runs in screenModelScope, so the save is cancelled if the screen model is disposed
        // first.
        screenModelScope.launch {
            // Values are read once at launch, so later edits on screen don't change this record.
            val (hours, minutes) = activenessDuration.value
            val dateTime = activenessDateTime
            val type = activenessType

            // For example (1, 30) gives "1 ч. 30 мин.", (2, 0) gives "2 ч. " and (0, 0) gives "0
            // мин.".
            val durationText = buildString {
                if (hours > 0) append("$hours ч. ")
                if (minutes > 0) append("$minutes мин.")
                if (hours == 0 && minutes == 0) append("0 мин.")
            }
            val userActionModel = IUserAction.UserActionActivenessModel(
                dateTime,
                type,
                durationText
            )
            appPreferences.saveUserAction(userActionModel)
            // The local date-time is turned into an instant in the system zone and back into an
            // OffsetDateTime in that same zone; the duration goes in as total minutes, so 1 h 30
            // min sends 90.
            istokService.attachDiaryRecordToMonitoringProgram(
                IstokDiaryRecord.Activeness(
                    OffsetDateTime.ofInstant(
                        userActionModel.dateTime.toInstant(TimeZone.currentSystemDefault()).toJavaInstant(),
                        TimeZone.currentSystemDefault().toJavaZoneId()
                    ),
                    userActionModel.value,
                    (hours * 60 + minutes).toLong(),
                    intensity
                )
            )
            // Skipped if either save throws, since the exception leaves the coroutine first.
            onSuccess()
        }
    }
}
