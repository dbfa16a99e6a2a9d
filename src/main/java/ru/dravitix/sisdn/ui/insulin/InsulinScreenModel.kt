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
import ru.dravitix.sisdn.models.IntensitySelectableModel
import ru.dravitix.sisdn.models.Medicine
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.istok.IstokService

@OptIn(ExperimentalTime::class)
class InsulinScreenModel(
        val appPreferences: AppPreferences,
        val istokService: IstokService,
) : BaseScreenModel() {
    /**
     * Starts at 0, so saving stays disabled until a positive dose is picked.
     */
    val insulinValue = MutableStateFlow(0.0f)
    /**
     * Set once when the model is created and not refreshed while the screen stays open.
     */
    var insulinDateTime by mutableStateOf(Clock.System.now().toLocalDateTime())
    val mealOccasionSelectable = IntensitySelectableModel()

    val medicine = MutableStateFlow<Medicine?>(null)
    var insulinType by mutableStateOf<InsulinType?>(null)

    /**
     * Saving needs a selected meal occasion, a dose above zero and a chosen medicine; insulinType
     * is not checked.
     */
    val saveIsEnabled = combine(
        combine(mealOccasionSelectable.selectedItem, insulinValue) { selectedItem, value ->
            selectedItem != null && value > 0f
        },
        medicine
    ) { isFilled, selectedMedicine -> isFilled && selectedMedicine != null }

}
