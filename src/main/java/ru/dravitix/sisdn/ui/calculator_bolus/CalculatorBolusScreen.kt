/*
 * Shows a bolus calculator screen backed by one screen model. Three fields show model values
 * read-only, and tapping one of them shows its help text as a toast. Three fields are edited by
 * the user, and each keystroke is checked before it is written to a string property on the model.
 * The calculate button calls calculateBolus on the model. The four result cells re-render when the
 * model's flows emit, and show "--" while a result is null.
 */
package ru.dravitix.sisdn.ui.calculator_bolus

import ru.dravitix.sisdn.ui.hba_screen.EntryTopBar
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.ripple
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.services.message.showToast
import ru.dravitix.sdk_core.util.addStarEnd
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.ui.baseOutlinedTextBorderColors
import ru.dravitix.sisdn.ui.baseOutlinedTextColors
import java.util.Locale

/**
 * Holds no state of its own: every input value and every result is read from or written to the
 * screen model obtained in Content.
 */
class CalculatorBolusScreen : Screen {

    @Composable
    override fun Content() {
        // All fields, result cells and the button below share this single model instance, so the
        // button computes from exactly the text the fields last accepted.
        val calculatorBolusScreenModel = koinScreenModel<CalculatorBolusScreenModel>()

        // The Box stacks its children in order: the scrolling sheet, then the top bar, then the
        // button. The later two are drawn over the sheet rather than pushing it aside.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = colorSecondaryBackground,
                    shape = RectangleShape
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The scroll modifier comes before the inner paddings, so the padding scrolls with the
            // content. The extra 64dp at the bottom lets the last result row scroll clear of the
            // button laid over the bottom edge. The 80dp top padding leaves a strip of the
            // secondary background where the top bar sits.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 80.dp)
                    .background(
                        color = colorWhite,
                        shape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)
                    )
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp)
                    .padding(bottom = 64.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // collectAsState recomposes this field whenever the model's value changes, and the
                // model's value is the only source of the displayed text.
                val carbohydrateCoefficient = calculatorBolusScreenModel.carbohydrateCoefficient.collectAsState()
                // The helper template is filled with the field's full name using the default
                // locale. The same template is reused for insulin sensitivity below.
                val carbohydrateCoefficientHelp = String.format(
                    stringResource(R.string.calculator_bolus_helper_template),
                    stringResource(R.string.calculator_bolus_carbohydrate_coefficient)
                )
                // onValueChange ignores every edit, which makes the field read-only. Its only
                // interaction is the debounced click that shows the help toast.
                OutlinedTextView(
                    modifier = Modifier
                        .height(50.dp)
                        .debouncedClickable(interactionSource = remember { MutableInteractionSource() }) {
                            showHelp(helpText = carbohydrateCoefficientHelp)
                        },
                    value = carbohydrateCoefficient.value.toString(),
                    onValueChange = { },
                    label = stringResource(R.string.calculator_bolus_carbohydrate_coefficient),
                    borderColors = baseOutlinedTextBorderColors,
                    colors = baseOutlinedTextColors,
                )

                // The help text uses the full field name, while the label below uses the short
                // resource.
                val insulinSensitivity = calculatorBolusScreenModel.insulinSensitivity.collectAsState()
                val insulinSensitivityHelp = String.format(
                    stringResource(R.string.calculator_bolus_helper_template),
                    stringResource(R.string.calculator_bolus_insulin_sensitivity)
                )
                OutlinedTextView(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .height(50.dp)
                        .debouncedClickable(interactionSource = remember { MutableInteractionSource() }) {
                            showHelp(helpText = insulinSensitivityHelp)
                        },
                    value = insulinSensitivity.value.toString(),
                    onValueChange = { },
                    label = stringResource(R.string.calculator_bolus_insulin_sensitivity_short),
                    borderColors = baseOutlinedTextBorderColors,
                    colors = baseOutlinedTextColors,
                )

                // The glucose help is a fixed string resource rather than the helper template.
                val currentGlucoseLevel = calculatorBolusScreenModel.currentGlucoseLevel.collectAsState()
                val currentGlucoseHelp = stringResource(R.string.calculator_current_glucose_helper)
                OutlinedTextView(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .height(50.dp)
                        .debouncedClickable(interactionSource = remember { MutableInteractionSource() }) {
                            showHelp(helpText = currentGlucoseHelp)
                        },
                    value = currentGlucoseLevel.value.toString(),
                    onValueChange = { },
                    label = stringResource(R.string.calculator_bolus_current_glucose_level),
                    borderColors = baseOutlinedTextBorderColors,
                    colors = baseOutlinedTextColors
                )

                val foodIntakeName = stringResource(R.string.calculator_bolus_food_intake)
                // Binds directly to the model's foodIntake string. Any edit that fails the checks
                // below is dropped, so the field keeps its previous text.
                OutlinedTextView(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .height(50.dp),
                    value = calculatorBolusScreenModel.foodIntake,
                    onValueChange = { value ->
                        if (value.isNotEmpty() && value.matches(Regex("[0-9]+"))) {
                            // Only whole strings of digits reach here. The value must be at most
                            // 1000: "1000" is kept, and "1001" is dropped. A string too long for
                            // Int, such as "99999999999", gives null from toIntOrNull, falls back
                            // to Int.MAX_VALUE and is dropped too.
                            if ((value.toIntOrNull() ?: Int.MAX_VALUE) <= 1000) {
                                calculatorBolusScreenModel.foodIntake = value
                            }
                        } else if (value.isEmpty()) {
                            // Empty input is accepted separately so the user can clear the field
                            // completely.
                            calculatorBolusScreenModel.foodIntake = value
                        }
                    },
                    placeholder = foodIntakeName.addStarEnd(calculatorBolusScreenModel.foodIntake.isNotEmpty()),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    borderColors = baseOutlinedTextBorderColors,
                    colors = baseOutlinedTextColors
                )

                val targetGlucoseLevelName = stringResource(R.string.calculator_bolus_target_glucose_level)
                // Accepts digits, an optional dot and at most one digit after it. "5", "5." and
                // "5.5" match. "5.55" and ".5" are rejected.
                OutlinedTextView(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .height(50.dp),
                    value = calculatorBolusScreenModel.targetGlucoseLevel,
                    onValueChange = { value ->
                        if (value.isNotEmpty() && value.matches(Regex("[0-9]+\\.?\\d?"))) {
                            // The regex guarantees the text parses, since "5." parses as 5.0. The
                            // upper bound is inclusive: "33.3" is kept, and "33.4" or "100" is
                            // dropped.
                            if (value.toFloat() <= 33.3F) {
                                calculatorBolusScreenModel.targetGlucoseLevel = value
                            }
                        } else if (value.isEmpty()) {
                            calculatorBolusScreenModel.targetGlucoseLevel = value
                        }
                    },
                    placeholder = targetGlucoseLevelName.addStarEnd(calculatorBolusScreenModel.targetGlucoseLevel.isNotEmpty()),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                        imeAction = ImeAction.Next
                    ),
                    borderColors = baseOutlinedTextBorderColors,
                    colors = baseOutlinedTextColors
                )

                // The focus manager is captured during composition so the keyboard's Done action
                // on the last field can release focus.
                val focus = LocalFocusManager.current
                val timeActiveInsulinName = stringResource(R.string.calculator_bolus_time_active_insulin)
                // This is the last input and the only one with ImeAction.Done. The fields above
                // use Next.
                OutlinedTextView(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .height(50.dp),
                    value = calculatorBolusScreenModel.timeActiveInsulin,
                    onValueChange = { value ->
                        if (value.isNotEmpty() && value.matches(Regex("[0-9]+"))) {
                            // Same digit-only rule as food intake, but capped at 24: "24" is kept,
                            // and "25" is dropped, as is an overflowing string.
                            if ((value.toIntOrNull() ?: Int.MAX_VALUE) <= 24) {
                                calculatorBolusScreenModel.timeActiveInsulin = value
                            }
                        } else if (value.isEmpty()) {
                            calculatorBolusScreenModel.timeActiveInsulin = value
                        }
                    },
                    placeholder = timeActiveInsulinName.addStarEnd(calculatorBolusScreenModel.timeActiveInsulin.isNotEmpty()),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        focus.clearFocus()
                    }),
                    borderColors = baseOutlinedTextBorderColors,
                    colors = baseOutlinedTextColors
                )

                //result
                val template = stringResource(R.string.calculator_bolus_result_template)

                // Each row holds two result cells. calculatorBolusResult gives each cell weight
                // 1f, so they split the row width evenly.
                Row(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The result flow is collected inline. A null value renders as "--" until
                    // calculateBolus produces a number.
                    calculatorBolusResult(
                        label = R.string.calculator_bolus_result_total_dose,
                        value = calculatorBolusScreenModel.calculatedInsulinDose.collectAsState().value.toResultRepresentation(
                            template
                        )
                    )
                    calculatorBolusResult(
                        label = R.string.calculator_bolus_result_food_bolus,
                        value = calculatorBolusScreenModel.foodBolus.collectAsState().value.toResultRepresentation(
                            template
                        )
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The second row repeats the same layout for the corrective bolus and the
                    // active insulin result.
                    calculatorBolusResult(
                        label = R.string.calculator_bolus_result_corrective_bolus,
                        value = calculatorBolusScreenModel.correctiveBolus.collectAsState().value.toResultRepresentation(
                            template
                        )
                    )
                    calculatorBolusResult(
                        label = R.string.calculator_bolus_result_active_insulin,
                        value = calculatorBolusScreenModel.activeInsulin.collectAsState().value.toResultRepresentation(
                            template
                        )
                    )
                }
            }
            // Placed after the sheet so it is drawn above it, in the strip left by the sheet's top
            // padding.
            CalculatorBolusTopBar()
            // Aligned to the bottom of the Box, so it floats over the scrolling content. Pressing
            // it only calls calculateBolus. The result cells update by observing the model's
            // flows, not through a return value.
            BaseButton(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(16.dp)
                    .align(alignment = Alignment.BottomCenter),
                onClick = { calculatorBolusScreenModel.calculateBolus() },
                text = stringResource(R.string.calculator_bolus_result_calculate)
            )
        }
    }

    /**
     * The RowScope receiver is needed for weight. label is a string resource id resolved inside,
     * and value is the already formatted result text.
     */
    @Composable
    private fun RowScope.calculatorBolusResult(label: Int, value: String) {
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = stringResource(label),
                fontSize = 12.sp,
                color = colorSecondaryText
            )
            Text(
                modifier = Modifier.padding(top = 4.dp),
                text = value,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = colorPrimaryText
            )
        }
    }

    /**
     * The help text of a read-only field is shown as a toast.
     */
    private fun showHelp(helpText: String) {
        showToast(helpText)
    }

    /**
     * Null means no result yet and maps to "--". Otherwise the shared result template is filled
     * with Locale.US, so any decimal separator is a dot whatever the device locale. The help
     * strings, by contrast, are formatted with the default locale.
     */
    private fun Float?.toResultRepresentation(template: String): String {
        return if (this != null) {
            String.format(Locale.US, template, this)
        } else {
            "--"
        }
    }

}

/**
 * Top bar for the bolus calculator. The back arrow pops the current screen off the navigator.
 */
@Composable
fun CalculatorBolusTopBar() = EntryTopBar(stringResource(R.string.main_screen_calculator_вolus_title))
