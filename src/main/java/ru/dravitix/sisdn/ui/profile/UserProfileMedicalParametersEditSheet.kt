/*
 * Renders a scrollable bottom sheet for editing a user's target medical parameters: glucose ranges
 * before and after meals, blood pressure, pulse, diabetes type and two insulin coefficients. The
 * card model supplies the slider bounds and a flow of the loaded target model, whose mutable flows
 * hold the values being edited. Each control collects its flow as state, and its slider callback
 * writes the new value back with tryEmit, so the readout and the thumb both follow that one flow.
 * The save button reads every flow at click time, builds a TargetMedicalParametersModel, hands it
 * to the card model's save and then closes the sheet.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.MutableStateFlow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.core.colorPrimary
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondary
import ru.dravitix.core.colorSecondaryText
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.services.message.hideBottomSheet
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.DoubleSlider
import ru.dravitix.sdk_core.ui.SingleSlider
import ru.dravitix.sdk_core.util.round
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.models.DiabetesTypeSelectableModel
import ru.dravitix.sisdn.models.TargetMedicalParametersModel
import ru.dravitix.sisdn.ui.profile.models.MedicalParametersCardModel

@Composable
fun UserProfileMedicalParametersEditSheet(
    medicalParametersCardModel: MedicalParametersCardModel
) = Column(
    Modifier
        .fillMaxWidth()
        .background(colorWhite)
        .verticalScroll(rememberScrollState())
) {
    // Collecting the flow makes this body recompose whenever the loaded model changes; the value
    // is null until it is loaded.
    val targetMedicalParametersModel =
        medicalParametersCardModel.targetMedicalParametersFlow.collectAsState().value

    // Nothing is shown until the target parameters are loaded
    targetMedicalParametersModel?.run {
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(R.string.user_profile_medical_parameters_edit_glucose_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )

        // Both glucose sliders take their bounds from the same glucoseLimitRange. The bounds are
        // passed as strings, so a start of 3.0 reaches the slider as "3.0".
        TargetValueRangeSlider(
            title = stringResource(R.string.user_profile_medical_parameters_glucose_before_meal_title),
            startValue = medicalParametersCardModel.glucoseLimitRange.start.toFloat()
                .toString(),
            endValue = medicalParametersCardModel.glucoseLimitRange.endInclusive.toFloat()
                .toString(),
            selectedStartValueFlow = glucoseBeforeMealStartFlow,
            selectedEndValueFlow = glucoseBeforeMealEndFlow,
            modifier = Modifier.padding(top = 16.dp)
        ) { startValue: Float, endValue: Float ->
            glucoseBeforeMealStartFlow.tryEmit(startValue.round(1))
            glucoseBeforeMealEndFlow.tryEmit(endValue.round(1))
        }

        TargetValueRangeSlider(
            title = stringResource(R.string.user_profile_medical_parameters_glucose_after_meal_title),
            startValue = medicalParametersCardModel.glucoseLimitRange.start.toFloat()
                .toString(),
            endValue = medicalParametersCardModel.glucoseLimitRange.endInclusive.toFloat()
                .toString(),
            selectedStartValueFlow = glucoseAfterMealStartFlow,
            selectedEndValueFlow = glucoseAfterMealEndFlow,
            modifier = Modifier.padding(top = 16.dp)
        ) { startValue: Float, endValue: Float ->
            glucoseAfterMealStartFlow.tryEmit(startValue.round(1))
            glucoseAfterMealEndFlow.tryEmit(endValue.round(1))
        }

        // Shared label style for the pressure, pulse and coefficient rows; TargetValueRangeSlider
        // builds its own identical style.
        val fontStyle = TextStyle(
            color = colorSecondaryText,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )

        Text(
            modifier = Modifier.padding(top = 24.dp),
            text = stringResource(ru.dravitix.core.R.string.blood_pressure),
            fontWeight = FontWeight.W500
        )

        // This single state drives both the numeric readout and the slider position. Moving the
        // thumb emits into the flow, which updates both.
        val systolicPressureState = systolicPressureFlow.collectAsState()

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(ru.dravitix.core.R.string.blood_pressure_systolic),
                modifier = Modifier.weight(1f),
                style = fontStyle
            )

            Text(
                text = "${systolicPressureState.value}",
                fontSize = 13.sp,
                lineHeight = 20.sp,
                color = colorPrimaryText
            )
        }


        // The slider works in floats, but pressure is stored as an Int. toInt truncates toward
        // zero, so a thumb at 120.7 stores 120.
        SingleSlider(
            startValue = medicalParametersCardModel.bloodPressureLimitRange.first.toString(),
            endValue = medicalParametersCardModel.bloodPressureLimitRange.last.toString(),
            value = systolicPressureState.value.toFloat()
        ) { value ->
            systolicPressureFlow.tryEmit(value.toInt())
        }

        val diastolicPressureState = diastolicPressureFlow.collectAsState()

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(ru.dravitix.core.R.string.blood_pressure_diastolic),
                modifier = Modifier.weight(1f),
                style = fontStyle
            )

            Text(
                text = "${diastolicPressureState.value}",
                fontSize = 13.sp,
                lineHeight = 20.sp,
                color = colorPrimaryText
            )
        }


        // Diastolic pressure uses the same bloodPressureLimitRange bounds as systolic.
        SingleSlider(
            startValue = medicalParametersCardModel.bloodPressureLimitRange.first.toString(),
            endValue = medicalParametersCardModel.bloodPressureLimitRange.last.toString(),
            value = diastolicPressureState.value.toFloat()
        ) { value ->
            diastolicPressureFlow.tryEmit(value.toInt())
        }

        val pulseState = pulseFlow.collectAsState()

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(ru.dravitix.core.R.string.pulse),
                modifier = Modifier.weight(1f),
                style = fontStyle
            )

            Text(
                text = "${pulseState.value}",
                fontSize = 13.sp,
                lineHeight = 20.sp,
                color = colorPrimaryText
            )
        }

        // Pulse follows the same float-to-Int truncation as the pressure sliders, within
        // pulseLimitRange.
        SingleSlider(
            startValue = medicalParametersCardModel.pulseLimitRange.first.toString(),
            endValue = medicalParametersCardModel.pulseLimitRange.last.toString(),
            value = pulseState.value.toFloat()
        ) { value ->
            pulseFlow.tryEmit(value.toInt())
        }

        Text(
            modifier = Modifier.padding(top = 24.dp),
            text = stringResource(R.string.user_profile_medical_parameters_edit_diabetes_type_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )

        Row(
            modifier = Modifier.padding(top = 16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Selection state lives in the selectable model: each chip only collects its own
            // item's isItemSelected flow and forwards clicks to onItemClick. Each item is cast to
            // DiabetesTypeSelectableModel.Item to read the title resource of its diabetesType.
            diabetesTypeSelectableModel.items.forEach { item ->
                val isItemSelected = item.isItemSelected
                    .collectAsState()
                // The selected container colour is set to white, so a chip shows selection only
                // through its primary-coloured border and text.
                InputChip(
                    selected = isItemSelected.value,
                    onClick = { item.onItemClick() },
                    label = {
                        Text(
                            modifier = Modifier
                                .padding(vertical = 8.dp)
                                .width(IntrinsicSize.Max),
                            text = stringResource((item as DiabetesTypeSelectableModel.Item).diabetesType.titleRes),
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            color = if (isItemSelected.value) colorPrimary else colorPrimaryText
                        )
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = InputChipDefaults.inputChipColors().copy(
                        selectedContainerColor = colorWhite
                    ),
                    border = BorderStroke(
                        1.dp, if (isItemSelected.value) colorPrimary
                        else colorSecondary
                    )
                )
            }
        }

        Text(
            modifier = Modifier.padding(top = 24.dp),
            text = stringResource(R.string.user_profile_medical_parameters_insulin_coefficients_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )

        // The padding before background leaves a top gap outside the tinted panel, and the padding
        // after it insets the content inside. Swapping them would change where the tint is drawn.
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .background(Color(0xFFFAFBFD), RoundedCornerShape(12.dp))
                .padding(12.dp)
        ) {
            // The readout shows the flow value's plain toString. The slider bounds come from
            // sensitivityToInsulinLimitRange, converted to Float and then to String.
            val sensitivityToInsulinFCoffState = sensitivityToInsulinFlow.collectAsState()

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.user_profile_medical_parameters_edit_insulin_sensitivity_coff_title),
                    modifier = Modifier.weight(1F),
                    style = fontStyle
                )

                Text(
                    text = sensitivityToInsulinFCoffState.value.toString(),
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    color = colorPrimaryText
                )
            }


            SingleSlider(
                startValue = medicalParametersCardModel.sensitivityToInsulinLimitRange.start
                    .toFloat()
                    .toString(),
                endValue = medicalParametersCardModel.sensitivityToInsulinLimitRange.endInclusive
                    .toFloat()
                    .toString(),
                value = sensitivityToInsulinFCoffState.value.toFloat()
            ) { value ->
                sensitivityToInsulinFlow.tryEmit(value.round(1))
            }
        }

        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .background(Color(0xFFFAFBFD), RoundedCornerShape(12.dp))
                .padding(12.dp)
        ) {
            // Same pattern as the insulin sensitivity panel: the value is collected as state,
            // shown as text and written back through round(1).
            val carbohydrateCoefficientState = carbohydrateCoefficientFlow.collectAsState()

            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.user_profile_medical_parameters_insulin_coff_carbs_title),
                    modifier = Modifier.weight(1F),
                    style = fontStyle
                )

                Text(
                    text = carbohydrateCoefficientState.value.toString(),
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    color = colorPrimaryText
                )
            }


            SingleSlider(
                startValue = medicalParametersCardModel
                    .carbohydrateCoefficientLimitRange.start.toFloat()
                    .toString(),
                endValue = medicalParametersCardModel.carbohydrateCoefficientLimitRange
                    .endInclusive.toFloat()
                    .toString(),
                value = carbohydrateCoefficientState.value.toFloat()
            ) { value ->
                carbohydrateCoefficientFlow.tryEmit(value.round(1))
            }
        }

        // isChanged needs an initial value here, so the button starts disabled until the flow
        // first emits true.
        val isChangedState = isChanged.collectAsState(false)

        // The click handler reads each flow's value directly at click time, not the collected
        // states. The save label comes from the shared compose resources Res, while the other
        // texts use Android R string ids.
        BaseButton(
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxWidth(),
            onClick = {
                medicalParametersCardModel.save(
                    TargetMedicalParametersModel(
                        glucoseBeforeMealStartFlow.value
                            .toFloat(),
                        glucoseBeforeMealEndFlow.value
                            .toFloat(),
                        glucoseAfterMealStartFlow.value
                            .toFloat(),
                        glucoseAfterMealEndFlow.value
                            .toFloat(),
                        systolicPressureFlow.value.toInt(),
                        diastolicPressureFlow.value.toInt(),
                        pulseFlow.value.toInt(),
                        (diabetesTypeSelectableModel.selectedItem
                            .value as DiabetesTypeSelectableModel.Item?)?.diabetesType,
                        sensitivityToInsulinFlow
                            .value.toFloat(),
                        carbohydrateCoefficientFlow
                            .value.toFloat()
                    )
                )

                hideBottomSheet()
            },
            enabled = isChangedState.value,
            text = stringResource(Res.string.save)
        )
    }
}

/**
 * Shows a two-thumb range control with a title row and a "start - end" readout. It only reads the
 * two flows; new positions go to the caller through onValuesChange, and the caller decides how to
 * round and store them. The flows are typed MutableStateFlow<out Number>, so Float or Double flows
 * both fit; every value is converted to Float for the slider.
 */
@Composable
private fun TargetValueRangeSlider(
    title: String,
    startValue: String,
    endValue: String,
    selectedStartValueFlow: MutableStateFlow<out Number>,
    selectedEndValueFlow: MutableStateFlow<out Number>,
    modifier: Modifier = Modifier,
    onValuesChange: (startValue: Float, endValue: Float) -> Unit
) = Column(
    modifier = modifier
        .background(Color(0xFFFAFBFD), RoundedCornerShape(12.dp))
        .padding(12.dp)
) {
    val fontStyle = TextStyle(
        color = colorSecondaryText,
        fontSize = 12.sp,
        lineHeight = 16.sp
    )
    // Both ends are collected separately, so a change to either flow recomposes the readout and
    // the slider.
    val startValueState = selectedStartValueFlow.collectAsState()
    val endValueState = selectedEndValueFlow.collectAsState()

    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = fontStyle
        )

        // softWrap is off so the range readout stays on one line next to the weighted title.
        Text(
            text = "${startValueState.value} - ${endValueState.value}",
            fontSize = 13.sp,
            lineHeight = 20.sp,
            softWrap = false,
            color = colorPrimaryText
        )
    }

    // The slider's current range is built from the two states, so flows at 4.0 and 7.8 give
    // 4.0f..7.8f. The startValue and endValue strings are only the track bounds.
    DoubleSlider(
        startValue = startValue,
        endValue = endValue,
        value = startValueState.value.toFloat()..endValueState.value.toFloat(),
        onValueChange = onValuesChange
    )
}
