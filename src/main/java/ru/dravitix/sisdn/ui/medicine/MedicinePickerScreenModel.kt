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

class MedicinePickerScreenModel: BaseScreenModel() {

    val searchPrompt = MutableStateFlow("")

    /**
     * Queries go through the shared debounce helper on screenModelScope before they reach
     * searchPrompt, so rapid typing does not refilter on every keystroke.
     */
    val debouncedSearch = debounce(screenModelScope) { query: String -> searchPrompt.value = query }

    private val _medicineList = MutableStateFlow<List<Pair<String, String>>>(listOf())
    /**
     * Re-emits whenever either the list or the prompt changes. The filtering runs on
     * Dispatchers.IO.
     */
    val medicineListFiltered = _medicineList.transform { emit(it) }.combine<List<Pair<String, String>>, String, List<Pair<String, String>>>(searchPrompt) { list, str ->
        // Short prompts show the whole list
        if (str.length < 3) return@combine list
        // Matching ignores case, so the prompt "asp" keeps a title like "Aspirin".
        val result: List<Pair<String, String>> = list.filter { it.first.toLowerCase(Locale.current).contains(str, true) }
        return@combine result
    }.flowOn(Dispatchers.IO)
}
