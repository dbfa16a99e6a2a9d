/*
 * Draws the cards of a user profile screen in Jetpack Compose: a medical-parameters card, an
 * athlete card with avatar and body measurements, and a loading placeholder, plus a Gender enum, a
 * shared text style and a drawable-to-bitmap helper. The medical card takes an
 * Observation.ObservationResource, treats its device property as a StateFlow of
 * TargetMedicalParametersModel and collects it once at the top. Every section below then reads
 * from that one collected value, so each new emission recomposes the whole card. Whenever the
 * model or one of its fields is null, the section shows the shared no-value string instead of a
 * number. The athlete and loading cards take no model data and build their content from fixed
 * values and resources.
 */
package ru.dravitix.sisdn.ui.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.StateFlow
import ru.DaldeTec.SDK.model.Observation
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.SeparatorHorizontal
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.colorSpacer
import ru.dravitix.sisdn.models.TargetMedicalParametersModel

// Medical parameters card: glucose, blood pressure, pulse, diabetes type and insulin coefficients.
@Composable
fun UserProfileMedicalParametersCard(
    medicalParametersCardModel: Observation.ObservationResource
) {
    // The background is applied before the padding, so the white rounded surface includes the 16dp
    // inset and the content sits inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorWhite, shape = RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painterResource(R.drawable.ic_springe_circle),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(48.dp),
                contentScale = ContentScale.Fit,
            )
            Text(
                stringResource(R.string.user_profile_medical_parameters_title),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )

            // The weighted spacer takes all the width left after the icon and title, which pushes
            // the edit pencil to the far right of the header row.
            Spacer(modifier = Modifier.weight(1f))

            // The title is resolved here, in composable scope, because stringResource cannot be
            // called inside the click lambda.
            val editTitle = stringResource(R.string.user_profile_medical_parameters_edit_title)
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_pencil),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable {
                        // On click, the already resolved edit title string is handed to getValue
                        // on the resource; no navigation happens in this file.
                        medicalParametersCardModel.getValue(editTitle)
                    },
                tint = Color.Unspecified
            )
        }

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .size(1.dp)
                .background(colorSpacer, shape = RectangleShape)
        )

        // Shared background and padding of every parameter section below
        val sectionModifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .background(Color(0xFFFAFBFD), shape = RoundedCornerShape(12.dp))
            .padding(16.dp)

        // The cast assumes device holds a StateFlow of TargetMedicalParametersModel.
        // collectAsState on a StateFlow starts from its current value, so the first frame already
        // shows whatever the flow holds, including null.
        val targetParameters by (medicalParametersCardModel.device as StateFlow<TargetMedicalParametersModel?>).collectAsState()

        // IntrinsicSize.Min gives this column a finite height equal to its tallest child's minimum
        // height. This lets the vertical divider's fillMaxHeight stretch to the height of the
        // glucose items instead of trying to fill unbounded space.
        Column(
            modifier = sectionModifier.height(IntrinsicSize.Min),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    stringResource(R.string.user_profile_medical_parameters_glucose_caption),
                    color = colorPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    stringResource(R.string.user_profile_medical_parameters_mmols_per_litre),
                    modifier = Modifier.padding(start = 4.dp),
                    color = colorSecondaryText,
                    fontSize = 15.sp
                )
            }
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // The first item takes half the row width through fillMaxWidth(0.5f). The range is
                // built from the before-meal start and end fields and is null when no target
                // parameters have been emitted yet.
                GlucoseItem(
                    Modifier.fillMaxWidth(0.5f),
                    true,
                    targetParameters?.let { it.glucoseBeforeMealStart..it.glucoseBeforeMealEnd }
                )
                // The divider uses end padding only, so the after-meal item starts 16dp right of
                // the line while the before-meal item has no gap on its right.
                Spacer(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(colorSpacer, shape = RectangleShape)
                )
                // Plain fillMaxWidth here takes whatever remains after the half-width item and the
                // divider, and the boolean flips to false for the after-meal range.
                GlucoseItem(
                    Modifier.fillMaxWidth(),
                    false,
                    targetParameters?.let { it.glucoseAfterMealStart..it.glucoseAfterMealEnd }
                )
            }
        }

        Column(
            modifier = sectionModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(R.string.blood_pressure),
                fontWeight = FontWeight.W500
            )

            // Local composable for one labelled reading. It is visible only inside this column and
            // is reused for systolic pressure, diastolic pressure and pulse.
            @Composable
            fun BloodPressureRow(caption: String, value: Int?, modifier: Modifier = Modifier) {
                Row(
                    modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(caption, fontWeight = FontWeight.W500)

                    Row {
                        // A null reading falls back to the no-value string, while the units label
                        // is still drawn beside it.
                        Text(
                            value?.toString() ?: stringResource(R.string.user_profile_medical_parameters_no_value_string),
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp
                        )
                        Spacer(modifier = Modifier.size(4.dp))
                        Text(
                            stringResource(R.string.blood_pressure_units),
                            fontWeight = FontWeight.W400
                        )
                    }
                }
            }

            // The first two rows get vertical padding of 12dp on both sides of the separators
            // between them.
            BloodPressureRow(
                stringResource(R.string.blood_pressure_systolic_short),
                targetParameters?.systolicPressure,
                Modifier.padding(vertical = 12.dp)
            )

            SeparatorHorizontal(colorSpacer)

            BloodPressureRow(
                stringResource(R.string.blood_pressure_diastolic_short),
                targetParameters?.diastolicPressure,
                Modifier.padding(vertical = 12.dp)
            )

            SeparatorHorizontal(colorSpacer)

            // Pulse gets only top padding, so the space below it comes from the section's own 16dp
            // inner padding.
            BloodPressureRow(
                stringResource(R.string.pulse_short),
                targetParameters?.pulse,
                Modifier.padding(top = 12.dp)
            )
        }

        Row(
            modifier = sectionModifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) lets the caption take the free width, which keeps the diabetes type value
            // pressed against the right edge.
            Text(
                stringResource(R.string.user_profile_medical_parameters_glucose_diabetes_title),
                modifier = Modifier.weight(1f),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            // Either the diabetes type's titleRes or the no-value resource id is chosen first, and
            // only then resolved. A missing model and a missing type therefore render the same
            // way.
            Text(
                text = stringResource(
                    targetParameters?.diabetesType?.titleRes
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
            modifier = sectionModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    stringResource(R.string.user_profile_medical_parameters_insulin_coefficients_title),
                    color = colorPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                Image(
                    painterResource(R.drawable.ic_question_circle),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(16.dp),
                    contentScale = ContentScale.Fit,
                )
            }

            // Both coefficient rows receive nullable values straight from the model, with a thin
            // divider between them.
            CoefficientItem(
                stringResource(R.string.user_profile_medical_parameters_insulin_coff_sensibility_title),
                targetParameters?.sensitivityToInsulin
            )
            Spacer(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .size(1.dp)
                    .background(colorSpacer, shape = RectangleShape)
            )
            CoefficientItem(
                stringResource(R.string.user_profile_medical_parameters_insulin_coff_carbs_title),
                targetParameters?.carbohydrateCoefficient
            )
        }
    }
}

@Composable
fun patient(){}

/**
 * A shared base style: the default TextStyle with 13sp text on a 15sp line height.
 */
val defaultTextStyle = TextStyle.Default.copy(
            fontSize = 13.sp,
            lineHeight = 15.sp,
        )

/**
 * Each entry pairs a drawable id with a string resource id, so one value can supply both the icon
 * and its label.
 */
enum class Gender(val icon: Int, val titleRes: Int) {
    M(R.drawable.male, R.string.Male),
    W(R.drawable.women, R.string.Female),
    N(R.drawable.inluse, R.string.Unspecified)
}

/**
 * Rasterizes a drawable resource at its intrinsic pixel size. For example, a 24dp vector on a 3x
 * screen gives a 72×72 ARGB_8888 bitmap. The !! throws if the id cannot be resolved.
 * Bitmap.createBitmap throws for a drawable with no intrinsic size, because intrinsicWidth and
 * intrinsicHeight are then -1.
 */
fun drawableResToBitmap(context: Context, drawableId: Int): ImageBitmap {
    val drawable = ContextCompat.getDrawable(context, drawableId)!!
    val width = drawable.intrinsicWidth
    val height = drawable.intrinsicHeight
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(bitmap)
    // Without bounds, the drawable has an empty rect and draws nothing. Setting them to the canvas
    // size makes it fill the whole bitmap.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap.asImageBitmap()
}

@Composable
fun UserProfileAthlete(
    patientData: Any? = null,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The padding precedes the height, so 276dp applies to the content and the card with its
        // background measures 276 + 16 + 16 = 308dp tall.
        Column(
            Modifier
                .background(colorWhite, shape = RoundedCornerShape(14.dp))
                .padding(16.dp)
                .height(276.dp)
        ) {

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The upscale flag is passed through to rememberPersonPhotoResource, and its
                // result becomes the avatar bitmap.
                val photo = rememberPersonPhotoResource(upscale = true)
                Avatar(
                    Modifier,
                    size = 160.dp,
                    paddingTop = 0.dp,
                    paddingSides = 0.dp,
                    paddingBottom = 8.dp,
                    avatarBitmap = photo,
                )


                // This column is 256dp tall, inside the 276dp content area. SpaceBetween pins the
                // name-and-birth block to the top and the measurement list to the bottom, with any
                // spare height between them.
                Column (
                    modifier = Modifier.fillMaxWidth().height(256.dp).padding(start = 8.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {


                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // GenderIcon always shows Gender.M's icon, since the gender is fixed
                        // inside the function rather than passed in.
                        @Composable fun GenderIcon() {
                            val gender = Gender.M
                            Image(
                                painterResource(gender.icon),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(28.dp)
                                    .clip(RoundedCornerShape(8.dp)),
                                contentScale = ContentScale.Fit,
                            )
                        }
                        @Composable fun NoGenderIcon() {
                            Icon(
                                painterResource(R.drawable.inluse),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(28.dp)
                                    .clip(RoundedCornerShape(8.dp)),
                                tint = colorPrimaryText,
                            )
                        }

                        Text(
                            "Иванов Иван Иванович1",
                            maxLines = 1,
                            textAlign = TextAlign.Start,
                            color = colorPrimaryText,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 22.sp
                        )

                        // The gender icon and the date share one row with an 8dp gap. The date
                        // fills the remaining width so its start alignment holds.
                        Row {
                            GenderIcon()
                            Spacer(modifier = Modifier.size(8.dp))

                            Text(
                                "01.01.1970",
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Start,
                                color = colorPrimaryText,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 22.sp
                            )
                        }
                    }

                    Column (
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        SeparatorHorizontal(colorSpacer, modifier = Modifier.padding(vertical = 8.dp))

                        // A label on the left and a value on the right, with a weighted spacer
                        // between them. A null value shows the no-value string at 30% alpha, while
                        // a present value gets full opacity.
                        @Composable
                        fun GrowParameterItem(title: String, value: String?, modifier: Modifier = Modifier) {
                            Row(
                                modifier = Modifier,
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Text(
                                    title,
                                    color = colorSecondaryText,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W400,
                                    textAlign = TextAlign.Start,
                                )

                                Spacer(Modifier.weight(1f))

                                Text(
                                    value ?: stringResource(R.string.user_profile_medical_parameters_no_value_string),
                                    color = colorSecondaryText.copy(alpha = if (value == null) 0.3f else 1f),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.W500,
                                    maxLines = 1,
                                    textAlign = TextAlign.End,
                                )
                            }
                        }

                        // All four measurement rows pass null, so each shows the faded no-value
                        // string.
                        GrowParameterItem(
                            stringResource(R.string.Height),
                            null
                        )

                        SeparatorHorizontal(colorSpacer)

                        GrowParameterItem(
                            stringResource(R.string.Weight),
                            null
                        )

                        SeparatorHorizontal(colorSpacer)

                        GrowParameterItem(
                            stringResource(R.string.hemoglobin),
                            null
                        )

                        SeparatorHorizontal(colorSpacer)

                        GrowParameterItem(
                            stringResource(R.string.user_profile_parameter_fat_mass_caption),
                            null
                        )
                    }


                }
            }
        }
    }
}

@Composable
fun UserProfileMainLoadingCard(isFetching: Boolean) {
    // sizeIn sets only a minimum height of 276dp, so the box can grow. contentAlignment centers
    // the indicator within it.
    Box(
        modifier = Modifier.sizeIn(minHeight = 276.dp).fillMaxWidth().background(colorWhite, shape = RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.Center
    ){
        // The indicator fades in when isFetching turns true and fades out when it turns false. The
        // white box itself stays in place either way.
        AnimatedVisibility(isFetching, enter = fadeIn(), exit = fadeOut()) {
            LoadingIndicator(
                modifier = Modifier.size(64.dp),
                color = colorBlue,
                containerHeight = scaledDp(64.dp),
                containerWidth = 1000.dp,
            )
        }
    }
}
