/*
 * Loads a medicine catalogue from a JSON asset into a state flow and exposes it as (name, id)
 * pairs filtered by a search prompt. loadMedicineList(Context) fills the catalogue,
 * loadMedicineList(String) feeds the prompt through a debounced setter, and medicineListFiltered
 * recomputes whenever either changes.
 */
package ru.dravitix.sisdn.ui.medicine

import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transform
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.debounce
import android.content.Context
import kotlinx.serialization.json.Json
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.ui.medicine.model.MedicineModel

class MedicinePickerScreenModel: BaseScreenModel() {

    val searchPrompt = MutableStateFlow("")

    /**
     * loadMedicineList(String) passes prompts through this wrapper; its lambda is what finally
     * stores the query in searchPrompt.
     */
    val debouncedSearch = screenModelScope.debounce(300L) { query: String -> searchPrompt.value = query }

    val _medicineList = MutableStateFlow<List<MedicineModel>>(listOf())
    /**
     * Matching ignores case: the prompt "asp" keeps "Aspirin" and drops "Ibuprofen".
     * flowOn(Dispatchers.IO) moves the pairing and filtering upstream onto the IO dispatcher.
     */
    val medicineListFiltered = _medicineList.transform { emit(it.map { model -> Pair(model.name, model.id) }) }.combine<List<Pair<String, Int>>, String, List<Pair<String, Int>>>(searchPrompt) { list, str ->
        // Short prompts show the whole list
        if (str.length < 3) return@combine list
        val result: List<Pair<String, Int>> = list.filter { it.first.toLowerCase(Locale.current).contains(str, true) }
        return@combine result
    }.flowOn(Dispatchers.IO)

    /**
     * Reads the medicine catalogue (a JSON list of MedicineModel in the app's assets) once.
     */
    fun loadMedicineList(context: Context) {
        // An empty decoded catalogue leaves this check false, so the next call reads the asset
        // again.
        if (_medicineList.value.isNotEmpty()) return
        screenModelScope.launchIO {
            _medicineList.value = context.assets.open(MEDICINES_ASSET).bufferedReader().use {
                Json.decodeFromString<List<MedicineModel>>(it.readText())
            }
        }
    }

    fun loadMedicineList(searchPrompt: String) {
        debouncedSearch(searchPrompt)
    }

    companion object {
        const val MEDICINES_ASSET = "medicines.json"
    }
}
