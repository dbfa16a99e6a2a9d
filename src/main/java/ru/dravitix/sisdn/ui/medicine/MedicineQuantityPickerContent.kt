/*
 * Looks up the full medicine for a tapped row by id and shows the quantity dialog. On confirmation
 * it reports the choice, closes the dialog and pops the picker.
 */
package ru.dravitix.sisdn.ui.medicine

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import ru.dravitix.sdk_core.services.message.hideDialog

@Composable
fun MedicineQuantityPickerContent(
    screenModel: MedicinePickerScreenModel,
    nameWithId: Pair<String, Int>,
    screen: MedicinePickerScreen,
    navigator: Navigator
) {
    // The row's id must exist in _medicineList, otherwise !! throws.
    val result = screenModel
        ._medicineList.value
        .find { it.id == nameWithId.second }!!

    MedicineQuantityPickerDialog(result) { selected ->
        screen.onItemSelected(selected)
        hideDialog()
        navigator.pop()
    }
}
