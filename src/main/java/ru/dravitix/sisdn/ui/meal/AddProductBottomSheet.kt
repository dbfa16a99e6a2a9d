/*
 * Shows a scrollable bottom-sheet form for entering a product name and four numeric values:
 * carbohydrates, calories, proteins and fats. Each numeric field keeps its own text state, filters
 * keystrokes through one regex, and pushes the parsed number into the matching flow on the sheet
 * model. Error flags, the name-blank flag and save enablement come back from the model as flows
 * and drive the supporting texts, the title marks and the button. Focus starts in the name field,
 * passes from the fats field to the save button, and the save click calls saveProduct before
 * closing the sheet.
 */
package ru.dravitix.sisdn.ui.meal

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.ui.baseOutlinedTextBorderColors
import ru.dravitix.core.ui.baseOutlinedTextColors
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.add
import ru.dravitix.sdk_core.services.message.hideBottomSheet
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sdk_core.util.addStarEnd
import ru.dravitix.sisdn.R

@Composable
fun AddProductBottomSheet(sheetModel: AddProductBottomSheetModel) {
    // The four requesters are destructured in this order: name, carbohydrates, fats, save button.
    // The calories and proteins fields get no requester. remember keeps the same requesters across
    // recompositions, so the modifiers below stay bound to them.
    val (productNameRequester, carbosRequester, fatsRequester, saveProductRequester) = remember { FocusRequester.createRefs() }

    // The scroll starts at the top and lets the form scroll when its content is taller than the
    // sheet.
    val scroll = rememberScrollState(0)
    val modifier = Modifier
        .padding(top = 28.dp)
        .fillMaxWidth()
        .background(colorWhite)
        .verticalScroll(scroll)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // currentOrThrow fails composition when no keyboard controller is provided, instead of
        // handing the Done action a null controller.
        val keyboardController = LocalSoftwareKeyboardController.currentOrThrow
        // The Unit key makes this run once, when the form enters composition, so later
        // recompositions never pull focus back to the name field.
        LaunchedEffect(Unit) {
            productNameRequester.requestFocus()
        }

        val name by sheetModel.name.collectAsState()
        // The initial false covers the time before the flow emits. The negated flag is passed to
        // addStarEnd below.
        val nameIsBlank by sheetModel.nameIsBlank.collectAsState(false)
        val name_modifier = Modifier
            .focusRequester(productNameRequester)
        // Only a single blank character is dropped, so a name cannot start with a space. Typing "
        // " gives "", but pasting "  " is kept as typed.
        OutlinedTextView(
            value = name,
            onValueChange = {
                val result = if (it.length == 1 && it.isBlank()) "" else it
                sheetModel.name.tryEmit(result)
            },
            modifier = name_modifier,
            annotatedTitle = stringResource(R.string.product_picker_product_name).addStarEnd(!nameIsBlank),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Next,
            ),
            singleLine = false,
            maxLength = 50,
            colors = baseOutlinedTextColors,
            borderColors = baseOutlinedTextBorderColors,
        )

        Text(
            text = stringResource(R.string.product_picker_quantity_per_grams),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            color = colorPrimaryText,
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center,
        )

        // The whole string must match: up to three digits, an optional dot, and at most one
        // decimal digit. For example, "999.5", "12." and "" pass, while "12.34" and "1000" are
        // rejected.
        val regex = Regex("[0-9]{0,3}[.]?[0-9]?")
        val numbersTopPadding = 0.dp
        // This range text, built with 0 and 999, is shared by the calories, proteins and fats
        // fields. The carbohydrates field builds its own text with 1 and 999.
        val error = stringResource(R.string.product_picker_range_error_template).format(0, 999)

        val carbs by sheetModel.carbohydrates.collectAsState()
        // The text is seeded only once from the model's current value, for example 12.0 becomes
        // "12.0". Later changes to the flow do not rewrite what the user sees.
        val carbsTextState = remember { mutableStateOf(carbs?.toString() ?: "") }
        val carbs_error by sheetModel.carbohydratesError.collectAsState(false)
        val carbs_modifier = Modifier
            .wrapContentHeight(Alignment.Top)
            .padding(top = numbersTopPadding)
            .focusRequester(carbosRequester)
        // A lone "0" or "." becomes "1", so carbohydrates cannot start at zero. The bound check
        // rejects values the regex allows, for example "999.5". A rejected keystroke leaves the
        // field text unchanged.
        OutlinedTextView(
            value = carbsTextState.value,
            onValueChange = {
                // A lone dot or zero is turned into 1
                val result = if (it.length == 1 && it[0] in listOf('.', '0')) "1" else it
                if (regex.matches(result) && (result.isEmpty() || result.toFloat() <= 999f)) {
                    carbsTextState.value = result
                    // An empty field emits null here, which the title mark reads as "not set". The
                    // other numeric fields emit 0f for empty input instead.
                    sheetModel.carbohydrates.tryEmit(carbsTextState.value.toFloatOrNull())
                }
            },
            modifier = carbs_modifier,
            annotatedTitle = stringResource(R.string.product_picker_carbos_title).addStarEnd(carbs != null),
            supportingText = if (carbs_error) stringResource(R.string.product_picker_range_error_template).format(1, 999) else null,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next,
            ),
            singleLine = true,
            colors = baseOutlinedTextColors,
            borderColors = baseOutlinedTextBorderColors,
        )

        // Calories have no focus requester, so IME Next moves focus by the default order.
        val cals by sheetModel.cals.collectAsState()
        val calsTextState = remember { mutableStateOf(cals?.toString() ?: "") }
        val cals_error by sheetModel.calsError.collectAsState(false)
        val cals_modifier = Modifier
            .wrapContentHeight(Alignment.Top)
            .padding(top = numbersTopPadding)
        // Only the regex limits this field, so values up to 999.9 are accepted. Both "" and "."
        // parse to null and are sent as 0f.
        OutlinedTextView(
            value = calsTextState.value,
            onValueChange = {
                if (regex.matches(it)) {
                    calsTextState.value = it
                    sheetModel.cals.tryEmit(calsTextState.value.toFloatOrNull() ?: 0f)
                }
            },
            modifier = cals_modifier,
            title = stringResource(R.string.product_picker_cals_title),
            supportingText = if (cals_error) error else null,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next,
            ),
            singleLine = true,
            colors = baseOutlinedTextColors,
            borderColors = baseOutlinedTextBorderColors,
        )

        val proteins by sheetModel.proteins.collectAsState()
        val proteinsTextState = remember { mutableStateOf(proteins?.toString() ?: "") }
        val proteins_error by sheetModel.proteinsError.collectAsState(false)
        val proteins_modifier = Modifier
            .wrapContentHeight(Alignment.Top)
            .padding(top = numbersTopPadding)
        // Same filtering as calories: regex only, and empty or "." input is sent as 0f.
        OutlinedTextView(
            value = proteinsTextState.value,
            onValueChange = {
                if (regex.matches(it)) {
                    proteinsTextState.value = it
                    sheetModel.proteins.tryEmit(proteinsTextState.value.toFloatOrNull() ?: 0f)
                }
            },
            modifier = proteins_modifier,
            title = stringResource(R.string.product_picker_proteins_title),
            supportingText = if (proteins_error) error else null,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next,
            ),
            singleLine = true,
            colors = baseOutlinedTextColors,
            borderColors = baseOutlinedTextBorderColors,
        )

        val fats by sheetModel.fats.collectAsState()
        val fatsTextState = remember { mutableStateOf(fats?.toString() ?: "") }
        val fats_error by sheetModel.fatsError.collectAsState(false)
        // focusProperties sends "next" focus from fats straight to the save button, which
        // registers that requester further down.
        val last_modifier = Modifier
            .wrapContentHeight(Alignment.Top)
            .padding(top = numbersTopPadding)
            .focusRequester(fatsRequester)
            .focusProperties { next = saveProductRequester }
        val focusManager = LocalFocusManager.current
        // On Done, hiding the keyboard and clearing focus ends editing without moving to the
        // button.
        val keyboardActions = KeyboardActions(onDone = {
            keyboardController.hide()
            focusManager.clearFocus()
        })
        // Same filtering as calories, but the IME action is Done, which runs the actions above.
        OutlinedTextView(
            value = fatsTextState.value,
            onValueChange = {
                if (regex.matches(it)) {
                    fatsTextState.value = it
                    sheetModel.fats.tryEmit(fatsTextState.value.toFloatOrNull() ?: 0f)
                }
            },
            modifier = last_modifier,
            title = stringResource(R.string.product_picker_fats_title),
            supportingText = if (fats_error) error else null,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = keyboardActions,
            singleLine = true,
            colors = baseOutlinedTextColors,
            borderColors = baseOutlinedTextBorderColors,
        )
        Spacer(modifier = Modifier.weight(1f))

        // The false default keeps the button disabled until the model's flow first emits.
        val saveProductButtonEnabled by sheetModel.saveIsEnabled.collectAsState(false)
        // focusable lets the button receive the focus passed on from the fats field. The click
        // saves first and then closes the sheet, so saveProduct runs while this composition is
        // still shown.
        BaseButton(
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxWidth()
                .focusRequester(saveProductRequester)
                .focusable(),
            onClick = {
                sheetModel.saveProduct()
                hideBottomSheet()
            },
            isEnabled = saveProductButtonEnabled,
            title = stringResource(Res.string.add),
        )
    }
}
