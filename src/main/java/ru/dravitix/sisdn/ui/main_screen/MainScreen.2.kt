package ru.dravitix.sisdn.ui.main_screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import java.math.BigDecimal

import ru.dravitix.sdk_core.colorGrey
import ru.dravitix.sdk_core.colorRed
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.services.message.MessageService
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sdk_core.util.hourFormat
import ru.dravitix.sdk_core.util.minuteFormat
import ru.dravitix.sdk_core.util.shortNameRu
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorLinkText
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.colorSurface
import ru.dravitix.sisdn.models.IMeasurementsNorm
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.UserMeasurementType
import ru.dravitix.sisdn.ui.profile.UserProfileScreen

// The repeats of the single-file cards (MainScreenLast*MeasurementCard.kt, MainScreenCalendarMeasureItem.kt,
// MeasurementNorm.kt) from another version; MeasurementsBlock, CalculatorBolus and MainTopBar now stand in
// MainScreen.kt. Built once, from the single files.

@Composable
internal fun MainScreenLastGlucoseMeasurementCard(
    model: IUserAction.UserActionMeasurementModel,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = colorWhite,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.glucose),
                color = colorPrimaryText,
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Throws if the measurement has no norm, so this card must only be given glucose
            // models that carry one.
            MeasurementNorm(
                model.norm!!,
            )

            Row(
                modifier = Modifier
                    .padding(top = 14.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // The value is shown as given, without normalizeNumber, so a non-numeric string
                // does not throw here.
                Text(
                    text = model.value,
                    color = colorPrimaryText,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Text(
                    modifier = Modifier
                        .padding(start = 4.dp),
                    text = stringResource(model.type.unitRes),
                    color = colorSecondaryText,
                    maxLines = 1
                )
            }
        }


        Text(
            modifier = Modifier
                .align(Alignment.TopEnd),
            text = "${model.dateTime.dayOfMonth} ${model.dateTime.month.shortNameRu} / ${model.dateTime.hourFormat}:${model.dateTime.minuteFormat}",
            color = Color(0xFF636363)
        )
    }
}

/**
 * This emits a Row, a Spacer and the pulse card as separate siblings, so it stacks correctly only
 * when the caller places it inside a Column.
 */
@Composable
internal fun MainScreenLastBloodPressureMeasurementCard(
    model: IUserAction.UserActionMeasurementModel,
) {
    // Built once and shared by all three cards. It reads "day month / hour:minute" from the parent
    // model's time, not from each sub-measurement's time.
    val date = "${model.dateTime.dayOfMonth} ${model.dateTime.month.shortNameRu} / ${model.dateTime.hourFormat}:${model.dateTime.minuteFormat}"

    // Each single throws if additionalAction has no entry of this type or has more than one. The
    // cast inside the lambda throws if any entry, even an unrelated one, is not a measurement
    // model.
    val bloodPressureSystolicAction = model.additionalAction.single {
        (it as IUserAction.UserActionMeasurementModel).type == UserMeasurementType.BLOOD_PRESSURE_SYSTOLIC
    } as IUserAction.UserActionMeasurementModel

    val bloodPressureDiastolicAction = model.additionalAction.single {
        (it as IUserAction.UserActionMeasurementModel).type == UserMeasurementType.BLOOD_PRESSURE_DIASTOLIC
    } as IUserAction.UserActionMeasurementModel

    Row(
        modifier = Modifier
            .fillMaxWidth()
    ) {

        // The displayed number comes from the systolic sub-action. The unit comes from the parent
        // model's type, so both pressure halves show the parent's unit.
        LastMeasurementBloodPressure(
            modifier = Modifier.weight(1f),
            header = date,
            title = stringResource(R.string.blood_pressure_systolic),
            value = bloodPressureSystolicAction.value,
            unit = stringResource(model.type.unitRes),
            norm = bloodPressureSystolicAction.norm!!
        )

        Spacer(
            modifier = Modifier
                .width(8.dp)
        )

        LastMeasurementBloodPressure(
            modifier = Modifier.weight(1f),
            header = date,
            title = stringResource(R.string.blood_pressure_diastolic),
            value = bloodPressureDiastolicAction.value,
            unit = stringResource(model.type.unitRes),
            norm = bloodPressureDiastolicAction.norm!!
        )
    }

    Spacer(modifier = Modifier.height(8.dp))

    // The pulse card, unlike the pressure halves, takes its unit from its own type.
    val pulseAction = model.additionalAction.single {
        (it as IUserAction.UserActionMeasurementModel).type == UserMeasurementType.PULSE
    } as IUserAction.UserActionMeasurementModel

    LastMeasurementPulse(
        date = date,
        title = stringResource(R.string.pulse),
        value = pulseAction.value,
        unit = stringResource(pulseAction.type.unitRes),
        norm = pulseAction.norm!!
    )
}

@Composable
fun LastMeasurementBloodPressure(
    header: String,
    title: String,
    value: String,
    unit: String,
    norm: IMeasurementsNorm,
    modifier: Modifier,
) {
    // The title may hold two words; the second one goes to its own line
    val splitTitle = title.split(" ", limit = 2)
    // With limit 2, "A B C" splits into "A" and "B C". A title without a space gives a null
    // subtitle and a single line.
    val mainTitle = splitTitle[0]
    val subTitle = splitTitle.getOrNull(1)

    Column(
        modifier = modifier
            .background(
                color = colorWhite,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = header,
            color = colorSecondaryText,
            fontSize = 12.sp
        )

        Text(
            text = mainTitle,
            color = colorPrimaryText,
            fontWeight = FontWeight.W500,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        if (subTitle != null) {
            // Unlike the main title, this line has no maxLines, so a long remainder wraps.
            Text(
                text = subTitle,
                color = colorPrimaryText,
                fontWeight = FontWeight.W500
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Weighted, the norm label takes the width left after the 12dp icon and ellipsizes, so the
        // icon stays visible in these half-width cards.
        MeasurementNorm(norm, isWeighted = true)

        Row(
            modifier = Modifier
                .padding(top = 14.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // normalizeNumber throws on values that are not plain numbers.
            Text(
                text = normalizeNumber(value),
                color = colorPrimaryText,
                fontSize = 32.sp,
                fontWeight = FontWeight.SemiBold
            )

            Text(
                modifier = Modifier
                    .padding(start = 4.dp),
                text = unit,
                color = colorSecondaryText,
                maxLines = 1
            )
        }
    }
}

@Composable
fun LastMeasurementPulse(
    date: String,
    title: String,
    value: String,
    unit: String,
    norm: IMeasurementsNorm,
) {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = colorWhite,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = title,
                color = colorPrimaryText,
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.height(8.dp))

            MeasurementNorm(norm)

            Row(
                modifier = Modifier
                    .padding(top = 14.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = normalizeNumber(value),
                    color = colorPrimaryText,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Text(
                    modifier = Modifier
                        .padding(start = 4.dp),
                    text = unit,
                    color = colorSecondaryText,
                    maxLines = 1
                )
            }
        }


        Text(
            modifier = Modifier
                .align(Alignment.TopEnd),
            text = date,
            color = Color(0xFF636363)
        )
    }
}

@Composable
fun MainScreenCalendarMeasureItem(
    userAction: IUserAction
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // This when is an expression, so a new action subtype or measurement type will not compile
        // until it is given an icon. All four pressure and pulse types share one icon.
        val iconRes = when(userAction) {
            is IUserAction.UserActionHbA1cModel -> R.drawable.ic_user_action_hba
            is IUserAction.UserActionActivenessModel -> R.drawable.ic_user_action_activeness
            is IUserAction.UserActionInsulinModel -> R.drawable.ic_user_action_insulin
            is IUserAction.UserActionMealModel -> R.drawable.ic_user_action_meal
            is IUserAction.UserActionMedicineModel -> R.drawable.ic_user_action_medicine
            is IUserAction.UserActionMeasurementModel -> when(userAction.type) {
                UserMeasurementType.GLUCOSE -> R.drawable.ic_user_action_glucose
                UserMeasurementType.WEIGHT -> R.drawable.ic_user_action_weight
                UserMeasurementType.BLOOD_PRESSURE,
                UserMeasurementType.BLOOD_PRESSURE_SYSTOLIC,
                UserMeasurementType.BLOOD_PRESSURE_DIASTOLIC,
                UserMeasurementType.PULSE -> R.drawable.ic_user_action_pressure
            }
        }

        Image(
            modifier = Modifier
                .size(46.dp)
                .background(color = colorSurface, shape = RoundedCornerShape(12.dp))
                .padding(11.dp),
            imageVector = ImageVector.vectorResource(iconRes),
            contentDescription = null
        )

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp)
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End
            ) {
                // title is untyped. An Int is read as a string resource id, a String is shown as
                // is, and any other type throws during composition.
                Text(
                    text = when(val actionTitle = userAction.title) {
                        is Int -> stringResource(actionTitle)
                        is String -> actionTitle
                        else -> throw IllegalArgumentException("userAction.title должен иметь тип Int или String")
                    },
                    modifier = Modifier.weight(1f),
                    color = colorPrimaryText,
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // The leading space separates the unit from the value. Without a unit, only the
                // value is shown.
                val unit = when {
                    userAction.unit != null -> when(val actionUnit = userAction.unit) {
                        is Int -> " ${stringResource(actionUnit)}"
                        is String -> " $actionUnit"
                        else -> throw IllegalArgumentException("userAction.unit должен иметь тип Int или String")
                    }

                    else -> ""
                }

                Text(
                    text = userAction.value + unit,
                    color = colorPrimaryText,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            Row {

                // The result is null only for a measurement without a norm. In that case the
                // Spacer below keeps the time pushed to the right.
                val title = when(userAction) {
                    is IUserAction.UserActionHbA1cModel -> "HbA1c"
                    is IUserAction.UserActionActivenessModel -> "Активность"
                    is IUserAction.UserActionInsulinModel -> stringResource(R.string.insulin)
                    is IUserAction.UserActionMealModel -> "Прием пищи"
                    is IUserAction.UserActionMedicineModel -> "Медикаменты"
                    is IUserAction.UserActionMeasurementModel -> when(userAction.norm) {
                        null -> null
                        else -> stringResource(userAction.norm.valueRes)
                    }
                }

                if (title != null) {
                    // The long-press hint is offered only for the combined BLOOD_PRESSURE entry,
                    // not for its systolic or diastolic parts.
                    val isRecommendationClickAvailable = userAction is IUserAction.UserActionMeasurementModel &&
                            userAction.type == UserMeasurementType.BLOOD_PRESSURE
                    // This is read during composition because stringResource cannot be called from
                    // inside the click lambda.
                    val normHint = stringResource(R.string.main_screen_calendar_pressure_norm_hint)
                    // The indication is null, so there is no ripple. The empty onClick is required
                    // by combinedClickable, and when enabled is false both gestures are off.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .combinedClickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = isRecommendationClickAvailable,
                                onLongClick = { MessageService.showMessage(normHint) },
                                onClick = {}
                            ),
                        text = title,
                        color = when {
                            // Measurements with a norm take the norm's text color. Everything else
                            // uses the secondary color.
                            userAction is IUserAction.UserActionMeasurementModel -> when {
                                userAction.norm != null -> userAction.norm.textColor
                                else -> colorSecondaryText
                            }

                            else -> colorSecondaryText
                        }
                    )

                } else {
                    Spacer(modifier = Modifier.weight(1f))
                }

                Text(
                    text = "${userAction.dateTime.hourFormat}:${userAction.dateTime.minuteFormat}",
                    color = colorSecondaryText,
                    textAlign = TextAlign.End
                )
            }
        }
    }
}

@Composable
fun MainScreenLastWeightMeasurementCard(model: IUserAction.UserActionMeasurementModel) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = colorWhite,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.weight),
                color = colorPrimaryText,
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier
                    .padding(top = 14.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = model.value,
                    color = colorPrimaryText,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // The unit is always the kilograms string, whatever the model's type says.
                Text(
                    modifier = Modifier
                        .padding(start = 4.dp),
                    text = stringResource(R.string.kilograms_short),
                    color = colorSecondaryText,
                    maxLines = 1
                )
            }
        }


        Text(
            modifier = Modifier
                .align(Alignment.TopEnd),
            text = "${model.dateTime.dayOfMonth} ${model.dateTime.month.shortNameRu} / ${model.dateTime.hourFormat}:${model.dateTime.minuteFormat}",
            color = Color(0xFF636363)
        )
    }
}

@Composable
fun MeasurementNorm(
    norm: IMeasurementsNorm,
    isWeighted: Boolean = false,
) {
    Row(
        modifier = Modifier
            .background(
                color = norm.backgroundColor,
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = if (isWeighted) Modifier.weight(1f) else Modifier,
            text = stringResource(norm.valueRes),
            color = norm.textColor,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // The icon is always drawn after the label, at a fixed 12dp.
        Image(
            modifier = Modifier
                .size(12.dp),
            imageVector = ImageVector.vectorResource(norm.iconRes),
            contentDescription = null
        )
    }
}

/**
 * Parses with BigDecimal, so an empty or non-numeric value throws NumberFormatException and the
 * calling composable fails. For example "120.50" becomes "120.5", "7.0" becomes "7", and "100"
 * stays "100" because toPlainString writes out the 1E+2 form that stripTrailingZeros produces.
 */
fun normalizeNumber(value: String): String {
    return BigDecimal(value).stripTrailingZeros().toPlainString()
}
