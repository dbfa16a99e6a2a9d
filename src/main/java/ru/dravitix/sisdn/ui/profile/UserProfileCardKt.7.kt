package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.stringResource
import ru.DaldeTec.SDK.model.Observation
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.SingleSlider
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondary
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.models.TargetMedicalParametersModel

@Composable
fun UserProfileMedicalParametersEditSheet(medicalParametersCardModel: Observation.ObservationResource) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(colorWhite, RectangleShape)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The editor is driven by the current value of the device flow. While that value is null,
        // only the empty scrolling white column is shown.
        val targetMedicalParams: TargetMedicalParametersModel? =
            medicalParametersCardModel.device.collectAsState().value

        // Every field, the diabetes type chips and the Save button render only once target
        // parameters exist. All callbacks below capture this non-null instance.
        if (targetMedicalParams != null) {
            // Section headings use 16 sp Medium weight, while the value rows below use the smaller
            // secondary-text caption style.
            Text(
                modifier = Modifier.padding(top = 8.dp),
                text = stringResource(R.string.user_profile_medical_parameters_edit_glucose_title),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            TargetValueRangeSlider(
                modifier = Modifier.padding(top = 16.dp),
                title = stringResource(R.string.user_profile_medical_parameters_glucose_before_meal_title),
                minText = medicalParametersCardModel.subject.start.toString(),
                maxText = medicalParametersCardModel.subject.endInclusive.toString(),
                startFlow = targetMedicalParams.glucoseBeforeMealStartFlow,
                endFlow = targetMedicalParams.glucoseBeforeMealEndFlow,
                onChange = remember(targetMedicalParams) {
                    { start, end ->
                        targetMedicalParams.glucoseBeforeMealStartFlow.value = start
                        // Start and end are assigned one after the other, not as one step. A
                        // collector of these flows may briefly see the new start paired with the
                        // old end.
                        targetMedicalParams.glucoseBeforeMealEndFlow.value = end
                    }
                }
            )
            TargetValueRangeSlider(
                modifier = Modifier.padding(top = 16.dp),
                title = stringResource(R.string.user_profile_medical_parameters_glucose_after_meal_title),
                minText = medicalParametersCardModel.subject.start.toString(),
                maxText = medicalParametersCardModel.subject.endInclusive.toString(),
                startFlow = targetMedicalParams.glucoseAfterMealStartFlow,
                endFlow = targetMedicalParams.glucoseAfterMealEndFlow,
                onChange = remember(targetMedicalParams) {
                    { start, end ->
                        targetMedicalParams.glucoseAfterMealStartFlow.value = start
                        targetMedicalParams.glucoseAfterMealEndFlow.value = end
                    }
                }
            )
            // One caption style is built once and reaches the pressure and pulse label rows as
            // `it`. The insulin rows further down build their own equal style inline.
            TextStyle(
                color = colorSecondaryText,
                fontSize = 12.sp,
                lineHeight = 16.sp
            ).also {
                Text(
                    modifier = Modifier.padding(top = 24.dp),
                    text = stringResource(R.string.blood_pressure),
                    fontWeight = FontWeight.W500
                )
                // Collected here rather than inside the Row, so the displayed number and the
                // slider position below read the same state.
                val systolicPressure =
                    targetMedicalParams.systolicPressureFlow.collectAsState()
                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.blood_pressure_systolic),
                        style = it
                    )
                    Text(
                        text = systolicPressure.value.toString(),
                        color = colorPrimaryText,
                        fontSize = 13.sp,
                        lineHeight = 20.sp
                    )
                }
                SingleSlider(
                    text = medicalParametersCardModel.id.first.toString(),
                    maxText = medicalParametersCardModel.id.last.toString(),
                    value = systolicPressure.value.toFloat(),
                    modifier = null,
                    onChange = remember(targetMedicalParams) { {
                        // The slider reports a Float but the flow stores whole numbers. roundToInt
                        // picks the nearest integer, with ties going up, so 119.5 becomes 120. A
                        // NaN value would throw here.
                        targetMedicalParams.systolicPressureFlow.value = it.roundToInt()
                    } }
                )
                val diastolicPressure =
                    targetMedicalParams.diastolicPressureFlow.collectAsState()
                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.blood_pressure_diastolic),
                        style = it
                    )
                    Text(
                        text = diastolicPressure.value.toString(),
                        color = colorPrimaryText,
                        fontSize = 13.sp,
                        lineHeight = 20.sp
                    )
                }
                SingleSlider(
                    text = medicalParametersCardModel.id.first.toString(),
                    maxText = medicalParametersCardModel.id.last.toString(),
                    value = diastolicPressure.value.toFloat(),
                    modifier = null,
                    onChange = remember(targetMedicalParams) { {
                        targetMedicalParams.diastolicPressureFlow.value = it.roundToInt()
                    } }
                )
                val pulse =
                    targetMedicalParams.pulseFlow.collectAsState()
                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.pulse),
                        style = it
                    )
                    Text(
                        text = pulse.value.toString(),
                        color = colorPrimaryText,
                        fontSize = 13.sp,
                        lineHeight = 20.sp
                    )
                }
                SingleSlider(
                    text = medicalParametersCardModel.resourceType.first.toString(),
                    maxText = medicalParametersCardModel.resourceType.last.toString(),
                    value = pulse.value.toFloat(),
                    modifier = null,
                    onChange = remember(targetMedicalParams) { {
                        targetMedicalParams.pulseFlow.value = it.roundToInt()
                    } }
                )
            }
            Text(
                modifier = Modifier.padding(top = 24.dp),
                text = stringResource(R.string.user_profile_medical_parameters_edit_diabetes_type_title),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            Row(
                modifier = Modifier.padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each chip collects its own selection flow, so toggling one item recomposes from
                // that item's state. The click handler is a reference bound to the item and
                // remembered per item.
                targetMedicalParams.diabetesTypeSelectableModel.items.forEach { item ->
                    val selectableItem = item.isItemSelected.collectAsState()
                    // Only the selected container colour is overridden. The border is what tells
                    // the two states apart: primary colour when selected, secondary otherwise.
                    InputChip(
                        selected = selectableItem.value,
                        onClick = remember(item) { item::onClick },
                        label = { DiabetesTypeItem(item = item, selectableItem = selectableItem) },
                        shape = RoundedCornerShape(12.dp),
                        colors = InputChipDefaults.inputChipColors().copy(
                            selectedContainerColor = colorWhite
                        ),
                        border = BorderStroke(
                            width = 1.dp,
                            color = if (selectableItem.value) {
                                colorPrimary
                            } else {
                                colorSecondary
                            }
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
            // Each coefficient sits in its own rounded, tinted card with 12 dp inner padding. The
            // 16 dp top padding is applied before the background, so it stays outside the card.
            Column(
                Modifier
                    .padding(top = 16.dp)
                    .background(Color(0xFFFAFBFD), RoundedCornerShape(12.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val insulinT = targetMedicalParams.sensitivityToInsulinFlow.collectAsState()
                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.user_profile_medical_parameters_edit_insulin_sensitivity_coff_title),
                        style = TextStyle(
                            color = colorSecondaryText,
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        )
                    )
                    Text(
                        text = insulinT.value.toString(),
                        color = colorPrimaryText,
                        fontSize = 13.sp,
                        lineHeight = 20.sp
                    )
                }
                SingleSlider(
                    text = medicalParametersCardModel.effectiveDateTime.start.toString(),
                    maxText = medicalParametersCardModel.effectiveDateTime.endInclusive.toString(),
                    value = insulinT.value.toFloat(),
                    modifier = null,
                    onChange = remember(targetMedicalParams) { {
                        // Passed through without rounding, unlike the pressure and pulse sliders,
                        // so the fractional slider position is stored as it is.
                        targetMedicalParams.sensitivityToInsulinFlow.value = it
                    } }
                )
            }
            Column(
                Modifier
                    .padding(top = 16.dp)
                    .background(Color(0xFFFAFBFD), RoundedCornerShape(12.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val insulinCarbs =
                    targetMedicalParams.carbohydrateCoefficientFlow.collectAsState()
                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.user_profile_medical_parameters_insulin_coff_carbs_title),
                        style = TextStyle(
                            color = colorSecondaryText,
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        )
                    )
                    Text(
                        text = insulinCarbs.value.toString(),
                        color = colorPrimaryText,
                        fontSize = 13.sp,
                        lineHeight = 20.sp
                    )
                }
                SingleSlider(
                    text = medicalParametersCardModel.code.start.toString(),
                    maxText = medicalParametersCardModel.code.endInclusive.toString(),
                    value = insulinCarbs.value.toFloat(),
                    modifier = null,
                    onChange = remember(targetMedicalParams) { {
                        // Also stored unrounded, so the coefficient keeps the fractional slider
                        // position.
                        targetMedicalParams.carbohydrateCoefficientFlow.value = it
                    } }
                )
            }
            // Starts as false, so Save stays disabled until isChanged emits true.
            val isChanged = targetMedicalParams.isChanged.collectAsState(false)
            BaseButton(
                modifier = Modifier
                    .padding(top = 40.dp)
                    .fillMaxWidth(),
                text = stringResource(Res.string.save),
                enabled = isChanged.value,
                onClick = remember(medicalParametersCardModel, targetMedicalParams) {
                    {
                        // The request is built from the current flow values and stored before any
                        // other step. Anything that reacts to the later steps can then already
                        // read it.
                        updateUserTargetHealthParametersFlow.value = targetMedicalParams.toRequest()
                        // The sheet is hidden before the update and upload are started, so closing
                        // does not wait on them.
                        setVisibleUserMedicalParametersEditSheetFlow(false)
                        // The update is tagged with the target medical parameters request error
                        // type, so a failure can be attributed to this save.
                        medicalParametersCardModel.update.invoke(
                            Unit,
                            Observation.UpdateErrorType.UPDATE_TARGET_MEDICAL_PARAMETERS_REQUEST
                        )
                        // After the update, an upload is requested for the users' target global
                        // medical parameters type.
                        uploadObservationFlow.invoke(
                            Observation.TYPE_USERS_TARGET_GLOBAL_MEDICAL_PARAMETERS
                        )
                    }
                }
            )
        }
    }
}
