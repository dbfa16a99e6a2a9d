/*
 * Renders a read-only profile card with a user's target medical parameters: glucose ranges before
 * and after meals, blood pressure and pulse, diabetes type, and two insulin coefficients. The
 * public composable collects the model's targetMedicalParametersFlow starting from null and passes
 * single fields to small private row composables. Any field that is missing, including every field
 * while the flow has not yet emitted, falls back to the shared "no value" string. A pencil icon in
 * the header opens a bottom sheet hosting UserProfileMedicalParametersEditSheet, which receives
 * the same model instance.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondaryText
import ru.dravitix.core.colorSpacer
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.services.message.showBottomSheet
import ru.dravitix.sdk_core.ui.SeparatorHorizontal
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.ui.profile.models.MedicalParametersCardModel

/**
 * Reads only from the model's flow and never writes to it. The only interaction is opening the
 * edit sheet.
 */
@Composable
fun UserProfileMedicalParametersCard(
    medicalParametersCardModel: MedicalParametersCardModel,
) {
    // The outer card is white with 16dp corners and 16dp inner padding. Each section below adds
    // its own 8dp top gap through glucoseModifier.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = colorWhite,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header icon is decorative, so it has no content description.
            Image(
                painter = painterResource(id = R.drawable.ic_springe_circle),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(48.dp),
                contentScale = ContentScale.Fit
            )
            Text(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(id = R.string.user_profile_medical_parameters_title),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            // The weighted spacer takes all leftover width, pushing the pencil icon to the far end
            // of the header row.
            Spacer(modifier = Modifier.weight(1f))
            // The title is resolved here in composition because stringResource is composable and
            // cannot be called inside the non-composable click lambda below.
            val bottomSheetTitle = stringResource(id = R.string.user_profile_medical_parameters_edit_title)
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_pencil),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable {
                        // The sheet content lambda captures the same model instance this card
                        // reads from.
                        showBottomSheet(
                            title = bottomSheetTitle,
                            component = { UserProfileMedicalParametersEditSheet(medicalParametersCardModel) },
                        )
                    },
                tint = Color.Unspecified
            )
        }

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .size(1.dp)
                .background(colorSpacer)
        )
        // All four sections share this modifier, not only glucose: an 8dp top gap, a light rounded
        // 12dp background, then 16dp inner padding. Later callers append to it, as the glucose
        // block does with an intrinsic height.
        val glucoseModifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .background(
                color = Color(0xFFFAFBFD),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(16.dp)
        // The initial value is null until the flow emits. Reading .value makes this composable
        // recompose on every new emission.
        val medicalParameters = medicalParametersCardModel.targetMedicalParametersFlow.collectAsState(null).value

        // Sizing the block to its intrinsic minimum height gives the vertical divider's
        // fillMaxHeight a bounded height to fill. Without it, the divider would stretch against
        // the parent's maximum height.
        Column(modifier = glucoseModifier.height(IntrinsicSize.Min)) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.user_profile_medical_parameters_glucose_caption),
                    color = colorPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = stringResource(id = R.string.user_profile_medical_parameters_mmols_per_litre),
                    color = colorSecondaryText,
                    fontSize = 15.sp,
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The before-meal item takes half the row's width. The after-meal item fills
                // whatever remains after the divider and its padding.
                GlucoseItem(
                    modifier = Modifier.fillMaxWidth(0.5F),
                    isBeforeMeal = true,
                    valueRange = medicalParameters?.let {
                        // Builds a ClosedFloatingPointRange from the stored bounds. For example,
                        // 3.9 and 7.0 become 3.9..7.0, which GlucoseItem prints as "3.9 - 7.0".
                        medicalParameters.glucoseBeforeMealStart..medicalParameters.glucoseBeforeMealEnd
                    }
                )
                // Padding is applied before the width, so 16dp of empty space sits after the 1dp
                // line. This separates the line from the after-meal item, while the before-meal
                // item abuts it directly.
                Spacer(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(colorSpacer)
                )
                GlucoseItem(
                    modifier = Modifier.fillMaxWidth(),
                    isBeforeMeal = false,
                    valueRange = medicalParameters?.let {
                        medicalParameters.glucoseAfterMealStart..medicalParameters.glucoseAfterMealEnd
                    }
                )
            }
        }

        // This block reuses the shared section style without the intrinsic height, because it has
        // no vertical divider.
        Column(
            modifier = glucoseModifier
        ) {
            Text(
                text = stringResource(id = ru.dravitix.core.R.string.blood_pressure),
                fontWeight = FontWeight.W500
            )

            // The first two rows get 12dp above and below. The pulse row gets only top padding, so
            // the section's own 16dp padding closes the bottom.
            BloodPressureRow(
                stringResource(id = ru.dravitix.core.R.string.blood_pressure_systolic_short),
                medicalParameters?.systolicPressure,
                modifier = Modifier.padding(vertical = 12.dp)
            )
            SeparatorHorizontal(colorSpacer)
            BloodPressureRow(
                stringResource(id = ru.dravitix.core.R.string.blood_pressure_diastolic_short),
                medicalParameters?.diastolicPressure,
                modifier = Modifier.padding(vertical = 12.dp)
            )
            SeparatorHorizontal(colorSpacer)
            BloodPressureRow(
                stringResource(id = ru.dravitix.core.R.string.pulse_short),
                medicalParameters?.pulse,
                modifier = Modifier.padding(top = 12.dp)
            )
        }

        Row(
            modifier = glucoseModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(id = R.string.user_profile_medical_parameters_glucose_diabetes_title),
                modifier = Modifier.weight(1F),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            // The label comes from diabetesType.titleRes. If the parameters or the diabetes type
            // is null, the "no value" string is shown instead.
            Text(
                text = stringResource(
                    id = medicalParameters?.diabetesType?.titleRes
                        ?: R.string.user_profile_medical_parameters_no_value_string
                ),
                modifier = Modifier.padding(end = 4.dp),
                color = colorPrimaryText,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.End
            )
        }
        Column(
            modifier = glucoseModifier
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.user_profile_medical_parameters_insulin_coefficients_title),
                    color = colorPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                // The question-mark icon is decorative only; no click handler is attached to it
                // here.
                Image(
                    painter = painterResource(id = R.drawable.ic_question_circle),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(16.dp),
                    contentScale = ContentScale.Fit
                )
            }
            CoefficientItem(
                title = stringResource(id = R.string.user_profile_medical_parameters_insulin_coff_sensibility_title),
                value = medicalParameters?.sensitivityToInsulin,
            )
            // Uses the same ordering trick as the header divider: full width, 1dp tall, placed
            // 12dp below the first coefficient.
            Spacer(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .size(1.dp)
                    .background(colorSpacer)
            )
            CoefficientItem(
                title = stringResource(id = R.string.user_profile_medical_parameters_insulin_coff_carbs_title),
                value = medicalParameters?.carbohydrateCoefficient,
            )
        }
    }
}

/**
 * The weighted name pushes the value to the row's end. A null value shows the "no value" string,
 * but zero is printed as "0", unlike in CoefficientItem.
 */
@Composable
private fun BloodPressureRow(name: String, value: Int?, modifier: Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            modifier = Modifier.weight(1F),
            text = name,
            color = colorSecondaryText,
            fontSize = 13.sp
        )
        Text(
            text = value?.toString() ?: stringResource(id = R.string.user_profile_medical_parameters_no_value_string),
            color = colorPrimaryText,
            fontWeight = FontWeight.W500
        )
    }
}

/**
 * Shows one glucose target range under a caption. isBeforeMeal only selects which caption string
 * is used.
 */
@Composable
private fun GlucoseItem(
    modifier: Modifier = Modifier,
    isBeforeMeal: Boolean,
    valueRange: ClosedFloatingPointRange<Float>?
) {
    // Bounds use Float.toString, so whole numbers keep a decimal, as in "4.0 - 8.0". A null range
    // shows the "no value" string.
    val glucoseValue = valueRange?.let { "${valueRange.start} - ${valueRange.endInclusive}" }
        ?: stringResource(id = R.string.user_profile_medical_parameters_no_value_string)
    Column(
        modifier = modifier.wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // maxLines = 1 overrides softWrap, so a long caption is cut to one line rather than
        // wrapping.
        Text(
            text = stringResource(
                id = if (isBeforeMeal) {
                    R.string.user_profile_medical_parameters_glucose_before_meal_title
                } else {
                    R.string.user_profile_medical_parameters_glucose_after_meal_title
                }
            ),
            color = colorSecondaryText,
            fontSize = 15.sp,
            softWrap = true,
            maxLines = 1
        )
        Text(
            text = glucoseValue,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}

/**
 * Each coefficient row adds its own 12dp top padding, which spaces the first row from the section
 * title. A value of 1.5 prints as "1.5", while null prints the "no value" string.
 */
@Composable
private fun CoefficientItem(title: String, value: Float?) {
    Row(
        modifier = Modifier
            .padding(top = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1F),
            color = colorSecondaryText,
        )
        // A zero coefficient is shown as "no value"
        Text(
            text = value?.takeIf { it != 0F }?.toString()
                ?: stringResource(id = R.string.user_profile_medical_parameters_no_value_string),
            fontWeight = FontWeight.Medium,
        )
    }
}
