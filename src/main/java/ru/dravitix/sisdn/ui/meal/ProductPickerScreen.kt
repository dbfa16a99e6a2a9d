/*
 * Lets the user search stored products, shows a nutrition summary for each, and returns a chosen
 * product scaled to an entered quantity. The code treats stored nutrient values as amounts per 100
 * grams and converts them with multipliers that give the grams in one non-gram unit. Search text
 * and the product list come from ProductPickerScreenModel: the field writes into its searchPrompt,
 * and the list collects its productsFiltered flow. Tapping a row's add icon opens a dialog where
 * the user enters a quantity and a unit. Submitting the dialog runs the caller's callback, pops
 * this screen, records the product's last use and then hides the dialog, in that order.
 */
package ru.dravitix.sisdn.ui.meal

import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ripple
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.jetbrains.compose.resources.stringResource

import ru.dravitix.core.colorPrimary
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondaryText
import ru.dravitix.core.ui.getBaseOutlinedTextBorderColors
import ru.dravitix.core.ui.getBaseOutlinedTextColors
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.services.message.hideDialog
import ru.dravitix.sdk_core.services.message.showBottomSheet
import ru.dravitix.sdk_core.services.message.showDialog
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.DropDownMenu
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sdk_core.util.addStarEnd
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sisdn.R
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.input.KeyboardCapitalization
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.resources.search
import ru.dravitix.sisdn.ui.meal.model.ProductModel
import ru.dravitix.sisdn.ui.meal.model.ProductModel.QuantityUnits

/**
 * The product picker: the search field, the button for a new product and the stored products.
 * A product picked with its quantity goes to onProductPicked, and the picker closes.
 */
class ProductPickerScreen(private val onProductPicked: (ProductModel) -> Unit) : Screen {
    @Composable
    override fun Content() {
        // The screen model is resolved through koinScreenModel, so the search field, the list and
        // the add-product sheet all share one instance for this screen.
        val screenModel = koinScreenModel<ProductPickerScreenModel>()
        val navigator = LocalNavigator.currentOrThrow
        Column(modifier = Modifier.fillMaxSize().background(colorWhite)) {
            ProductPickerTopBar(
                title = stringResource(R.string.product_picker_add_product),
                onBackPressed = { navigator.pop() }
            )
            // The field shows whatever screenModel.searchPrompt holds and writes each edit
            // straight back into it, so the text round-trips through the screen model.
            val searchPrompt by screenModel.searchPrompt.collectAsState()
            OutlinedTextView(
                value = searchPrompt,
                onValueChange = { screenModel.searchPrompt.value = it },
                modifier = Modifier.padding(16.dp).height(56.dp),
                placeholder = stringResource(Res.string.search),
                leadingIcon = ImageVector.vectorResource(R.drawable.ic_search),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                borderColors = getBaseOutlinedTextBorderColors(),
                colors = getBaseOutlinedTextColors()
            )
            AddProductButton(Modifier.padding(horizontal = 16.dp).fillMaxWidth(), screenModel)
            // Empty until the filtered flow first emits.
            val products by screenModel.productsFiltered.collectAsState(emptyList())
            // The list takes the space left below the top bar, search field and button, because of
            // weight(1f).
            LazyColumn(modifier = Modifier.weight(1f), state = rememberLazyListState()) {
                // Rows are built by index with no key, and each row receives this LazyItemScope so
                // it can apply animateItem.
                items(products.size) { index ->
                    ProductPickerItem(this, products[index], screenModel) { picked ->
                        onProductPicked(picked)
                        // Pop runs after the caller's callback and before the dialog callback in
                        // ProductPickerItem calls updateProductLastUse and hideDialog.
                        navigator.pop()
                    }
                }
            }
        }
    }
}

/**
 * Renders one product row showing its name, a one-unit nutrition line and an add icon. The
 * nutrition line uses the product's default unit. The add icon opens QuantityPickerDialog, and its
 * submit path calls onItemSelected, updates the product's last use and then hides the dialog.
 */
@Composable
internal fun ProductPickerItem(
    scope: LazyItemScope,
    product: ProductModel,
    screenModel: ProductPickerScreenModel,
    onItemSelected: (ProductModel) -> Unit
) {
    // animateItem is an extension on LazyItemScope, so the modifier chain is started inside
    // with(scope).
    Box(
        modifier = with(scope) {
            Modifier
                .fillMaxWidth()
                .animateItem()
        }
            .padding(top = 8.dp, bottom = 4.dp)
            .padding(horizontal = 16.dp)
    ) {
        // The 36 dp end padding keeps the text clear of the add icon, which is aligned to the
        // Box's centre end.
        Column(modifier = Modifier.padding(end = 36.dp)) {
            Text(
                text = product.name,
                color = colorPrimaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            )
            // The default unit is the first non-null multiplier in the order mils, cups, items,
            // tablespoons, teaspoons, chunks. If none is set, it falls back to grams with a
            // multiplier of 1. For example, a product with cups 240 and items 50 resolves to
            // (CUPS, 240).
            val defaultQuantityUnit =
                product.milsToGramsMultiplier?.let { Pair(QuantityUnits.MILS, it) }
                    ?: product.cupsToGramsMultiplier?.let { Pair(QuantityUnits.CUPS, it) }
                    ?: product.itemsToGramsMultiplier?.let { Pair(QuantityUnits.ITEMS, it) }
                    ?: product.tableSpoonToGramsMultiplier?.let {
                        Pair(
                            QuantityUnits.TABLESPOONS,
                            it
                        )
                    }
                    ?: product.teaSpoonToGramsMultiplier?.let {
                        Pair(
                            QuantityUnits.TEASPOONS,
                            it
                        )
                    }
                    ?: product.chunkToGramsMultiplier?.let { Pair(QuantityUnits.CHUNKS, it) }
                    ?: Pair(QuantityUnits.GRAMS, 1f)
            FlowRow(itemVerticalAlignment = Alignment.CenterVertically) {
                // For grams, the multiplier is 100 so that convertToUnit returns the stored
                // per-100-g value unchanged. For any other unit, it is the grams in one unit. For
                // example, breadUnits 12 with cups 240 gives 12 / 100 × 240 = 28.8.
                val unitMultiplier =
                    if (defaultQuantityUnit.first == QuantityUnits.GRAMS) 100f else defaultQuantityUnit.second
                // The amount in the label is 100 for grams and 1 for any other unit, matching
                // unitMultiplier.
                Text(
                    text = String.format(
                        stringResource(R.string.meal_screen_products_quantity_integer_template),
                        if (defaultQuantityUnit.first == QuantityUnits.GRAMS) 100 else 1,
                        stringResource(defaultQuantityUnit.first.stringRes)
                    ),
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = colorSecondaryText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 14.sp
                )
                // A 2 dp filled dot separates the quantity label from the bread units, as the dots
                // in ProductPickerRowAdditionalItem do for the other values.
                Canvas(
                    modifier = Modifier.padding(horizontal = 7.dp)
                        .padding(bottom = 4.dp)
                        .size(2.dp),
                    onDraw = {
                        drawCircle(
                            color = colorSecondaryText,
                            style = Fill,
                        )
                    }
                )
                Text(
                    text = String.format(
                        stringResource(R.string.meal_screen_products_bread_units_template),
                        convertToUnit(product.breadUnits, unitMultiplier)
                    ),
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = colorSecondaryText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 14.sp
                )
                // Calories, proteins and fats appear only when non-null. Carbohydrates are passed
                // as a plain Float and are always shown.
                product.cals?.let { cals ->
                    ProductPickerRowAdditionalItem(
                        cals,
                        R.string.meal_screen_products_cals_template,
                        unitMultiplier
                    )
                }
                product.proteins?.let { proteins ->
                    ProductPickerRowAdditionalItem(
                        proteins,
                        R.string.meal_screen_products_proteins_template,
                        unitMultiplier
                    )
                }
                product.fats?.let { fats ->
                    ProductPickerRowAdditionalItem(
                        fats,
                        R.string.meal_screen_products_fats_template,
                        unitMultiplier
                    )
                }
                ProductPickerRowAdditionalItem(
                    product.carbohydrates,
                    R.string.meal_screen_products_carbohydrates_template,
                    unitMultiplier
                )
            }
        }
        // The interaction source is remembered so the ripple state survives recomposition.
        val pressInteraction = remember { MutableInteractionSource() }
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.ic_add_cross),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 9.dp)
                .size(11.dp)
                .align(Alignment.CenterEnd)
                .clickable(
                    interactionSource = pressInteraction,
                    indication = ripple(bounded = false, radius = 16.dp),
                    onClick = remember(product, onItemSelected, screenModel) {
                        {
                            // The dialog content composes QuantityPickerDialog. Its submit lambda
                            // is remembered on the same three keys as the click handler.
                            showDialog {
                                val submitQuantity =
                                    remember(onItemSelected, screenModel, product) {
                                        { productWithQuantity: ProductModel ->
                                            onItemSelected(productWithQuantity)
                                            // The original product is passed here, not the scaled
                                            // copy handed to onItemSelected.
                                            screenModel.updateProductLastUse(product)

                                            // The dialog is hidden last, after the callback has
                                            // already popped the picker screen.
                                            hideDialog()
                                        }
                                    }
                                QuantityPickerDialog(product, submitQuantity)
                            }
                        }
                    },
                )
        )
    }
}

/**
 * Emits a dot separator and one formatted nutrient value for the FlowRow in ProductPickerItem. The
 * value is scaled to one default unit by convertToUnit, using the same multiplier as the rest of
 * the row.
 */
@Composable
private fun ProductPickerRowAdditionalItem(
    value: Float,
    @StringRes templateRes: Int,
    unitMultiplier: Float,
) {
    Canvas(
        modifier = Modifier.padding(horizontal = 7.dp)
            .padding(bottom = 4.dp)
            .size(2.dp),
        onDraw = {
            drawCircle(
                color = colorSecondaryText,
                style = Fill,
            )
        }
    )
    Text(
        text = String.format(
            stringResource(templateRes),
            convertToUnit(value, unitMultiplier)
        ),
        modifier = Modifier.padding(bottom = 4.dp),
        color = colorSecondaryText,
        fontSize = 12.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 14.sp
    )
}

/**
 * Shows an outlined button that opens a bottom sheet containing AddProductBottomSheet. The sheet
 * is bound to the screen model's addProductBottomSheetModel.
 */
@Composable
internal fun AddProductButton(modifier: Modifier = Modifier, screenModel: ProductPickerScreenModel) {
    // The title is resolved during composition because stringResource cannot be called inside the
    // non-composable onClick lambda.
    val addProductBottomSheetName = stringResource(R.string.product_picker_new_products)
    BaseButton(
        modifier = modifier,
        hasBorder = true,
        shape = RoundedCornerShape(8.dp),
        contentPadding = PaddingValues(8.dp),
        colors = ButtonDefaults.buttonColors().copy(
            containerColor = Color(0xFFE9F0FD),
            contentColor = colorPrimary
        ),
        onClick = remember(addProductBottomSheetName, screenModel) {
            {
                // The bottom sheet content is composed by showBottomSheet, not inside this
                // button's hierarchy.
                showBottomSheet(title = addProductBottomSheetName) {
                    AddProductBottomSheet(
                        sheetModel = screenModel.addProductBottomSheetModel
                    )
                }
            }
        }
    ) {
        Text(
            text = stringResource(R.string.product_picker_new_products),
            color = colorPrimary
        )
    }
}

/**
 * Draws a white bar with a back arrow and a centred title. When onBackPressed is null, the arrow
 * still renders but tapping it does nothing.
 */
@Composable
internal fun ProductPickerTopBar(title: String, onBackPressed: (() -> Unit)?) {
    Row(
        modifier = Modifier
            .background(colorWhite)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val pressInteraction = remember { MutableInteractionSource() }
        Image(
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .debouncedClickable(
                    interactionSource = pressInteraction,
                    indication = ripple(bounded = false, radius = 16.dp),
                    onClick = remember(onBackPressed) {
                        {
                            // A safe call makes the back tap a no-op when no handler is given.
                            onBackPressed?.invoke()
                        }
                    }
                )
        )
        // The column fills the width left after the arrow, so the title is centred in that
        // remaining space rather than across the whole bar.
        Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.W600
            )
        }
    }
}

/**
 * Builds the quantity dialog body: a prompt, the product name, a quantity field, a unit menu and a
 * save button. All input state is local to this composable. Save converts the entered amount to
 * grams and sends a scaled copy of the product to onSubmit.
 */
@Composable
private fun QuantityPickerDialog(product: ProductModel, onSubmit: (ProductModel) -> Unit) {
    Text(
        text = stringResource(R.string.meal_screen_quantity_request),
        modifier = Modifier.fillMaxWidth(),
        color = colorPrimaryText,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
    )
    Text(
        text = product.name,
        modifier = Modifier.fillMaxWidth(),
        color = colorSecondaryText,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp
    )
    val focusRequester = remember { FocusRequester() }
    // The dialog always starts in grams, even when the list row showed a different default unit.
    val quantityUnit = remember { mutableStateOf(QuantityUnits.GRAMS) }
    val quantity = remember { mutableStateOf<Float?>(null) }
    // Focus is requested once, on first composition, so the quantity field is active when the
    // dialog opens.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    val quantityInputText = remember { mutableStateOf("") }
    val quantityError = remember { mutableStateOf(false) }
    // The error flag is recomputed whenever the parsed quantity changes. Null, meaning an empty
    // field, is not an error, but any value outside 1 to 999 inclusive is. For example, ".5"
    // parses to 0.5 and sets the error.
    LaunchedEffect(quantity.value) {
        quantityError.value =
            quantity.value?.let { it !in 1f..999f } == true
    }

    Row(
        modifier = Modifier.padding(top = 16.dp).height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        OutlinedTextView(
            text = quantityInputText.value,
            modifier = Modifier.weight(1f),
            textFieldModifier = Modifier.focusRequester(focusRequester),
            onValueChange = remember {
                { quantityInput: String ->
                    var inputValue = quantityInput
                    // A lone "." or "0" becomes "1", so the field never holds just a zero or a
                    // bare point.
                    if (inputValue.length == 1 && inputValue[0] in listOf('.', '0')) {
                        inputValue = "1"
                    }
                    // Accepted input is up to three digits, an optional point and at most one
                    // decimal digit, with a value of 999 or less. For example, "12.5" passes while
                    // "12.55" and "1234" fail. Rejected input leaves the previous text and
                    // quantity unchanged.
                    if (
                        inputValue.matches("[0-9]{0,3}[.]?[0-9]?".toRegex()) &&
                        (inputValue.isEmpty() || inputValue.toFloat() <= 999f)
                    ) {
                        quantityInputText.value = inputValue
                        // An empty field gives null, which disables save without showing an error.
                        quantity.value = inputValue.toFloatOrNull()
                    }
                }
            },
            errorText = if (quantityError.value) {
                String.format(
                    stringResource(R.string.product_picker_range_error_short_template),
                    1,
                    999
                )
            } else {
                // With no error, no error text is passed and the field shows none.
                null
            },
            label = stringResource(ru.dravitix.core.R.string.quantity).addStarEnd(quantity.value != null),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Next
            ),
            singleLine = true,
            textColors = getBaseOutlinedTextColors(),
            borderColors = getBaseOutlinedTextBorderColors()
        )
        // Grams is always offered first, followed by each unit whose multiplier is non-null, in
        // the same order ProductPickerItem uses to pick its default.
        val possibleUnits =
            buildList {
                add(QuantityUnits.GRAMS)
                if (product.milsToGramsMultiplier != null) {
                    add(QuantityUnits.MILS)
                }
                if (product.cupsToGramsMultiplier != null) {
                    add(QuantityUnits.CUPS)
                }
                if (product.itemsToGramsMultiplier != null) {
                    add(QuantityUnits.ITEMS)
                }
                if (product.tableSpoonToGramsMultiplier != null) {
                    add(QuantityUnits.TABLESPOONS)
                }
                if (product.teaSpoonToGramsMultiplier != null) {
                    add(QuantityUnits.TEASPOONS)
                }
                if (product.chunkToGramsMultiplier != null) {
                    add(QuantityUnits.CHUNKS)
                }
            }
        // The chosen unit is written to quantityUnit and read only when save is clicked.
        DropDownMenu(
            selectedItem = quantityUnit.value,
            defaultAdditionalItem = { quantityUnit ->
                stringResource(quantityUnit!!.stringRes)
            },
            menuItems = possibleUnits,
            borderColors = getBaseOutlinedTextBorderColors(),
            colors = getBaseOutlinedTextColors(),
            dropDownMenuIcon = ImageVector.vectorResource(R.drawable.ic_drop_down_arrow),
            modifier = Modifier.weight(1f),
            onItemSelected = remember { { selected: QuantityUnits? ->
                quantityUnit.value = selected!!
            } }
        )
    }
    // Save is enabled only when a quantity is present and inside the range, which is why
    // quantity.value!! below holds when clicked.
    BaseButton(
        modifier = Modifier.padding(16.dp).fillMaxWidth(),
        title = stringResource(Res.string.save),
        isEnabled = !quantityError.value && quantity.value != null,
        onClick = remember(product, onSubmit) {
            {
                val quantityValue = quantity.value!!
                val quantityUnitValue = quantityUnit.value
                // Every unit the menu offers has a non-null multiplier, so these non-null
                // assertions match the list built in possibleUnits.
                val gramMultiplier = when (quantityUnitValue) {
                    QuantityUnits.GRAMS -> 1f
                    QuantityUnits.MILS -> product.milsToGramsMultiplier!!
                    QuantityUnits.CUPS -> product.cupsToGramsMultiplier!!
                    QuantityUnits.ITEMS -> product.itemsToGramsMultiplier!!
                    QuantityUnits.TABLESPOONS -> product.tableSpoonToGramsMultiplier!!
                    QuantityUnits.TEASPOONS -> product.teaSpoonToGramsMultiplier!!
                    QuantityUnits.CHUNKS -> product.chunkToGramsMultiplier!!
                }

                // For example, 2 cups with a cups multiplier of 240 gives 480 g. Carbohydrates of
                // 10 per 100 g then become 10 × 480 / 100 = 48.
                val gramsQuantity = quantityValue * gramMultiplier

                // The copy keeps the quantity in the chosen unit together with unitsType.
                // Carbohydrates and breadUnits are non-null Floats here, so convertToGrams returns
                // non-null for them.
                onSubmit(
                    // nutrient values scaled to the entered quantity
                    ProductModel(
                        name = product.name,
                        quantity = quantityValue,
                        unitsType = quantityUnitValue,
                        carbohydrates = convertToGrams(
                            product.carbohydrates,
                            gramsQuantity
                        )!!,
                        cals = convertToGrams(product.cals, gramsQuantity),
                        proteins = convertToGrams(product.proteins, gramsQuantity),
                        fats = convertToGrams(product.fats, gramsQuantity),
                        breadUnits = convertToGrams(
                            product.breadUnits,
                            gramsQuantity
                        )!!
                    )
                )
            }
        }
    )
}

/**
 * Scales a per-100-g value to the given grams, and returns null when the value is null. For
 * example, 20 and 250 give 50.
 */
private fun convertToGrams(value: Float?, quantity: Float): Float? {
    return value?.times(quantity)?.div(100f)
}

/**
 * Turns a per-100-g value into the amount for one unit weighing unitMultiplier grams. For example,
 * 5 and 30 give 1.5.
 */
private fun convertToUnit(value: Float, unitMultiplier: Float): Float {
    return value.div(100f).times(unitMultiplier)
}
