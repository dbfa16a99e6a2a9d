/*
 * Builds the meal entry screen in Compose and connects each control to MealScreenModel. Values are
 * read from the model's flows with collectAsState, and edits go back through the model's fields
 * and methods, so the model holds all state except the quantity dialog's local input. Products are
 * added by pushing ProductPickerScreen with a callback that appends to the model's list, and each
 * product is shown as a row of its nutrient values separated by dots. The save button runs
 * saveMeal on the model's scope and passes navigator.pop as its completion callback. The file also
 * holds a titled top bar with a back callback, and a quantity dialog that accepts a number from 1
 * to 999 plus a unit the product supports.
 */
package ru.dravitix.sisdn.ui.meal

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.add
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.DropDownMenu
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sdk_core.util.addStarEnd
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.colorSpacer
import ru.dravitix.sisdn.ui.baseOutlinedTextBorderColors
import ru.dravitix.sisdn.ui.baseOutlinedTextColors
import ru.dravitix.sisdn.ui.components.CollapsableDateTimePicker
import ru.dravitix.sisdn.ui.meal.model.ProductModel
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.ui.components.CustomValueWheelPicker

/**
 * The meal entry: bread units on the value wheel, the time and occasion, the eaten products, and
 * the save button pinned to the bottom. A finished save closes the screen.
 */
class MealScreen : Screen {
    @Composable
    override fun Content() {
        // One model instance is obtained here and passed down to every section, so they all read
        // and write the same state.
        val viewModel = koinScreenModel<MealScreenModel>()
        // currentOrThrow fails during composition if no Voyager navigator is provided, so the save
        // callback can always reach a navigator to pop.
        val navigator = LocalNavigator.currentOrThrow
        BaseBox(
            model = viewModel,
            modifier = Modifier.fillMaxSize().background(colorSecondaryBackground)
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // The wheel is bound both ways: it shows the flow's current value and writes each
                // change straight into breadUnitsValue, which then recomposes it with the new
                // value.
                val breadUnitsValue by viewModel.breadUnitsValue.collectAsState()
                CustomValueWheelPicker(
                    modifier = Modifier.padding(top = 27.dp),
                    floatValue = breadUnitsValue,
                    onFloatValueChange = { viewModel.breadUnitsValue.value = it }
                )
                // The sections start below the wheel; the top bar is drawn over them.
                Column(modifier = Modifier.padding(top = 218.dp)) {
                    MealTimeSection(viewModel)
                    MealProductsSection(Modifier.padding(top = 12.dp), viewModel)
                }
                MealTopBar()
            }
            // This bar is aligned to the bottom of the outer box and drawn over the content, with
            // a white background so the sections beneath it do not show through.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(colorWhite, RectangleShape)
            ) {
                // The initial false keeps the button disabled until the flow emits its first
                // value.
                val saveIsEnabled by viewModel.saveIsEnabled.collectAsState(false)
                // The context is captured during composition because the click lambda runs outside
                // composition and cannot read LocalContext itself.
                val context = LocalContext.current
                BaseButton(
                    modifier = Modifier.padding(16.dp).fillMaxWidth(),
                    onClick = {
                        // The save runs on the screen model's scope; the screen closes once it
                        // succeeds.
                        launchIO(viewModel.screenModelScope) {
                            viewModel.saveMeal(context) { navigator.pop() }
                        }
                    },
                    enabled = saveIsEnabled,
                    text = stringResource(Res.string.save)
                )
            }
        }
    }
}

/**
 * Shows a back arrow and two centred titles. Unlike the save path, it reads the navigator as
 * nullable, so the arrow does nothing when no navigator is present.
 */
@Composable
fun MealTopBar() {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
            .background(colorWhite)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val navigator = LocalNavigator.current
        // The unbounded ripple with a 16dp radius draws a circle 32dp across, wider than the 24dp
        // icon it sits on.
        Image(
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .debouncedClickable(
                    interactionSource = remember{ MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 16.dp)
                ) { navigator?.pop() }
        )
        // The title column fills the rest of the row, so the text is centred in the space to the
        // right of the arrow, not across the whole bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
        ) {
            Text(
                text = stringResource(R.string.meal_screen_title),
                modifier = Modifier.fillMaxWidth(),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(R.string.meal_screen_bread_units_title),
                modifier = Modifier.fillMaxWidth(),
                color = colorSecondaryText,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp
            )
        }
    }
}

/**
 * A white card that lists the meal's products and has an add button. animateContentSize animates
 * the card's height when it switches between the placeholder and the list of rows.
 */
@Composable
fun MealProductsSection(modifier: Modifier, model: MealScreenModel){
    val navigator = LocalNavigator.currentOrThrow
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorWhite)
            .animateContentSize()
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.meal_screen_products_title),
                modifier = Modifier.weight(1f),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.ic_profile_device_add),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable {
                        // The picker gets a callback, and any product it hands back is appended
                        // through addProductToList. The updated products flow then recomposes this
                        // section.
                        navigator.push(ProductPickerScreen { model.addProductToList(it) })
                    }
            )
        }
        // Because products is observed here, adding or removing an entry in the model swaps the
        // card between the placeholder and the list.
        val products by model.products.collectAsState()
        // The two weighted spacers and the weighted placeholder split the remaining height into
        // three equal parts, which centres the text vertically.
        if(products.isEmpty()){
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(R.string.meal_screen_products_placeholder),
                modifier = Modifier.fillMaxWidth().weight(1f),
                color = colorSecondaryText,
                fontSize = 13.sp,
                lineHeight = 16.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.weight(1f))
        }else{
            // The list takes the remaining height and leaves 54dp empty below its last row.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(bottom = 54.dp),
                state = rememberLazyListState()
            ) {
                items(products.size){ index ->
                    val item = products[index]
                    // The item scope is passed on so that each row can call animateItem.
                    MealProductItem(this, item){}
                }
            }
        }
    }
}

/**
 * Draws one product row: the name, then a wrapping line of whichever nutrient values are present,
 * and a cross at the right end that calls function with this product.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MealProductItem(rowScope: LazyItemScope, product: ProductModel, function: (ProductModel)-> Unit){
    // Entering the LazyItemScope is what makes animateItem available, so changes in a row's
    // position within the list are animated.
    with(rowScope){
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .animateItem()
                .padding(start = 0.dp, end = 0.dp, top = 8.dp, bottom = 4.dp)
        ){
            // The 36dp end padding keeps the text from running under the cross icon, which is
            // aligned to the end of the box.
            Column(
                modifier = Modifier.padding(end = 36.dp)
            ){
                Text(
                    text = product.name,
                    color = colorPrimaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )
                // Each nutrient is shown only when it is non-null, always in the order
                // carbohydrates, calories, proteins, fats. A product with none of them shows only
                // its name.
                FlowRow(
                    itemVerticalAlignment = Alignment.CenterVertically
                ) {
                    product.carbohydrates?.let { MealProductRowAdditionalItem(it, R.string.product_picker_carbos_template) }
                    product.cals?.let { MealProductRowAdditionalItem(it, R.string.product_picker_cals_template) }
                    product.proteins?.let { MealProductRowAdditionalItem(it, R.string.product_picker_proteins_template) }
                    product.fats?.let { MealProductRowAdditionalItem(it, R.string.product_picker_fats_template) }
                }
            }
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.ic_cross),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 9.dp)
                    .size(11.dp)
                    .align(Alignment.CenterEnd)
                    .clickable { function(product) }
            )
        }
    }
}

/**
 * Draws a 2dp grey dot followed by the value formatted into the string template textId. Every
 * value, including the first one in a row, is therefore preceded by a dot.
 */
@Composable
fun MealProductRowAdditionalItem(value: Float, textId: Int){
    Canvas(
        modifier = Modifier
            .padding(horizontal = 7.dp)
            .padding(bottom = 4.dp)
            .size(2.dp)
    ) {
        // With no radius given, the circle fills the 2dp canvas, giving a dot with a 1dp radius
        // centred in it.
        drawCircle(color = Color.Gray)
    }
    // format substitutes the Float into the template, so the template's placeholders decide the
    // precision and layout of the number.
    Text(
        text = stringResource(textId).format(value),
        modifier = Modifier
            .padding(bottom = 4.dp),
        color = colorSecondaryText,
        fontSize = 12.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 14.sp
    )
}

/**
 * A card with the collapsible date and time picker, a divider and the occasion chips. The picker
 * starts from model.mealDateTime and sends each change to onDateTime.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MealTimeSection(model: MealScreenModel){
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(colorWhite)
            .padding(vertical = 12.dp)
    ) {
        CollapsableDateTimePicker(
            initDateTimeValue = model.mealDateTime,
            onDateTimeChanged = { model.onDateTime(it) },
        )
        Spacer(
            modifier = Modifier
                .padding(
                    horizontal = 16.dp,
                    vertical = 4.dp
                )
                .fillMaxWidth()
                .size(1.dp)
                .background(color = colorSpacer)
        )
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // maxLines = 1 keeps the label on a single line while the chips take the rest of the
            // row.
            Text(
                modifier = Modifier,
                text = stringResource(R.string.occasion),
                color = colorSecondaryText,
                fontSize = 14.sp,
                lineHeight = 16.sp,
                maxLines = 1
            )
            // Chips are aligned to the right and wrap onto a new line only when the width runs
            // out, since maxItemsInEachRow sets no limit on the count. The negative vertical
            // spacing pulls wrapped rows 8dp closer together.
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalArrangement = Arrangement.spacedBy((-8).dp),
                maxItemsInEachRow = Int.MAX_VALUE
            ) {
                MealOccasionChips(model.mealOccasionSelectable)
            }
        }
    }
}

/**
 * Uses the same back-arrow layout as MealTopBar, but with one title and no navigator lookup, so
 * the caller decides what back does through navigatorPop.
 */
@Composable
fun ProductPickerTopBar(title: String, navigatorPop: () -> Unit){
    Row(
        modifier = Modifier
            .background(colorWhite)
            .padding(16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ic_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .debouncedClickable(
                    interactionSource = remember{ MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 16.dp)
                ) { navigatorPop() }
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = colorPrimaryText,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.W600
            )
        }
    }
}

/**
 * Asks how much of a product was eaten, using a numeric field, a unit drop-down limited to units
 * the product can convert, and a save button that calls function with the chosen unit and the
 * parsed number.
 */
@Composable
fun QuantityPickerDialog(product: ProductModel, function: (ProductModel.QuantityUnits, Float)-> Unit){
    val focusRequester = remember { FocusRequester() }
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
    // The unit starts as grams, which is always among the drop-down entries.
    var selectedUnits by remember { mutableStateOf(ProductModel.QuantityUnits.GRAMS) }
    // Holds the parsed input, which stays null while the text is empty or not a number.
    // toFloatOrNull does not accept a comma, so "1,5" also leaves it null.
    var quantityInFloat by remember { mutableStateOf<Float?>(null) }
    // Runs once on entry and focuses the field. Effects run after the first composition, by which
    // time the requester is attached to the text field below.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // The raw text is kept separately so the field shows exactly what was typed, even when it does
    // not parse.
    var quantityValue by remember { mutableStateOf("") }
    val quantityIsErrorState = remember { mutableStateOf(false) }
    // Out of the allowed 1..999 range
    LaunchedEffect(quantityInFloat) {
        // Null input counts as no error. Values such as 0.5 or 1000 set the error, while 1 and 999
        // themselves are allowed.
        quantityIsErrorState.value = quantityInFloat?.let { it < 1f || it > 999f } ?: false
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .padding(0.dp, 16.dp, 0.dp, 0.dp)
            .height(IntrinsicSize.Max)
    ){
        // Every edit updates both the text and its parsed value. The parsed value then drives the
        // label, the error text built from the range template with 1 and 999, and the save button.
        OutlinedTextView(
            value = quantityValue,
            onValueChange = {
                quantityValue = it
                quantityInFloat = it.toFloatOrNull()
            },
            modifier = Modifier.weight(1f),
            textFieldModifier = Modifier.focusRequester(focusRequester),
            labelText = stringResource(R.string.quantity).addStarEnd(quantityInFloat != null),
            errorText = if(quantityIsErrorState.value)stringResource(R.string.product_picker_range_error_short_template).format(1, 999)else null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next),
            isInputNumbers = true,
            borderColors = baseOutlinedTextBorderColors,
            colors = baseOutlinedTextColors
        )
        DropDownMenu(
            selectedItem = selectedUnits,
            entries = buildList {
                // Grams always comes first. Each other unit is offered only when the product has a
                // multiplier to grams for it, in the fixed order mils, cups, items, tablespoons,
                // teaspoons, chunks.
                add(ProductModel.QuantityUnits.GRAMS)
                if(product.milsToGramsMultiplier != null)add(ProductModel.QuantityUnits.MILS)
                if(product.cupsToGramsMultiplier != null)add(ProductModel.QuantityUnits.CUPS)
                if(product.itemsToGramsMultiplier != null)add(ProductModel.QuantityUnits.ITEMS)
                if(product.tableSpoonToGramsMultiplier != null)add(ProductModel.QuantityUnits.TABLESPOONS)
                if(product.teaSpoonToGramsMultiplier != null)add(ProductModel.QuantityUnits.TEASPOONS)
                if(product.chunkToGramsMultiplier != null)add(ProductModel.QuantityUnits.CHUNKS)
            },
            modifier = Modifier.weight(1f),
            itemToString = { it.toString() },
            selectItem = { selectedUnits = it },
            borderColors = baseOutlinedTextBorderColors,
            colors = baseOutlinedTextColors,
            icon = ImageVector.vectorResource(R.drawable.ic_drop_down_arrow)
        )
    }
    // The button is enabled only when a number has parsed and no range error is set, and the !!
    // relies on that non-null check.
    BaseButton(
        modifier = Modifier.padding(16.dp).fillMaxWidth(),
        onClick = { function(selectedUnits, quantityInFloat!!) },
        isOutlinedType = false,
        enabled = !quantityIsErrorState.value && quantityInFloat != null,
        text = stringResource(Res.string.save)
    )
}

/**
 * Treats grams as an amount per 100 units and returns quantity times grams over 100, or null when
 * quantity is null. For example, grams 30 and quantity 150 give 150 × 30 / 100 = 45.
 */
private fun convertToGrams(grams: Float, quantity: Float?) = quantity?.times(grams)?.div(100f)
