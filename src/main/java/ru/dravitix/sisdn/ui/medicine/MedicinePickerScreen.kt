/*
 * Shows a searchable list of medicines and reports the one the user picks through onItemSelected.
 * On first composition it asks the screen model to load the list. It then passes every change of
 * the search text to the model and renders whatever medicineListFiltered emits. Each row hands the
 * model, this screen and the navigator down to the quantity dialog, which calls onItemSelected and
 * pops this screen. The top bar's back action pops the screen without a selection.
 */
package ru.dravitix.sisdn.ui.medicine

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.search
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.ui.medicine.model.MedicineModel
import ru.dravitix.sisdn.ui.baseOutlinedTextBorderColors
import ru.dravitix.sisdn.ui.baseOutlinedTextColors

/**
 * MedicineQuantityPickerContent invokes onItemSelected once a quantity is confirmed, before this
 * screen is popped.
 */
class MedicinePickerScreen(
    val onItemSelected: (MedicineModel) -> Unit
) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val context = LocalContext.current

        // The screen model is resolved from the root scope of the core Koin container, not from a
        // scope created for this screen.
        val koin = CoreKoin.di
        val scope = koin.scopeRegistry.rootScope
        val screenModel = koinScreenModel<MedicinePickerScreenModel>(scope = scope)

        // Keyed on Unit, so the load with the context runs once when the content enters
        // composition, not on each recomposition.
        LaunchedEffect(Unit) {
            screenModel.loadMedicineList(context)
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = colorWhite)
        ) {

            MedicinePickerTopBar(
                stringResource(R.string.medicine_picker_screen_find_medicine),
                { navigator.pop() },
            )

            // The search text lives only in this composition. It starts empty and is not stored in
            // the screen model.
            var searchField by remember { mutableStateOf("") }
            // Each keystroke stores the text and passes it to loadMedicineList, so the model is
            // asked to reload on every character, including when the field is cleared to an empty
            // string.
            OutlinedTextView(
                value = searchField,
                onValueChange = { value ->
                    searchField = value
                    screenModel.loadMedicineList(searchField)
                },
                modifier = Modifier.padding(16.dp).height(56.dp),
                placeholder = stringResource(Res.string.search),
                leadingIcon = ImageVector.vectorResource(R.drawable.ic_search),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                borderColors = baseOutlinedTextBorderColors,
                colors = baseOutlinedTextColors
            )

            // Shows an empty list until the flow's first value is collected, so no rows appear
            // before the first emission.
            val medicineItems by screenModel.medicineListFiltered.collectAsState(emptyList())
            val state = rememberLazyListState()
            // weight(1f) gives the list the height left over after the top bar and search field,
            // and the 54dp bottom padding holds its last row above the bottom edge.
            LazyColumn(
                modifier = Modifier.padding(bottom = 54.dp).weight(1f),
                state = state
            ) {
                // Each row gets the whole list and its index rather than only its item, so it can
                // tell whether it is first and skip its divider.
                itemsIndexed(items = medicineItems) { index, _ ->
                    MedicinePickerItemContent(
                        items = medicineItems,
                        index = index,
                        screenModel = screenModel,
                        screen = this@MedicinePickerScreen,
                        navigator = navigator
                    )
                }
            }
        }
    }
}
