/*
 * Renders one calendar row for a single user action: an icon chosen by the action's subtype (and,
 * for measurements, by measurement type), then a column with title and value on the first line and
 * subtitle and time on the second. Title and unit may each be an Int string-resource id or a
 * literal String, resolved during composition. For plain blood-pressure measurements the subtitle
 * shows a toast hint on long-press. All output is derived from userAction on each recomposition;
 * only the interaction source is remembered.
 */
package ru.dravitix.sisdn.ui.main_screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import ru.dravitix.sdk_core.services.message.showToast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.dravitix.core.R as CoreR
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondaryText
import ru.dravitix.core.colorSurface
import ru.dravitix.sdk_core.util.getHourFormat
import ru.dravitix.sdk_core.util.getMinuteFormat
import ru.dravitix.sisdn.models.textColor
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.UserMeasurementType

/**
 * Stateless: the caller owns userAction, and a new instance simply recomposes the row. Since both
 * whens over userAction are expressions without an else, any new IUserAction subtype must be added
 * to each of them.
 */
@Composable
fun MainScreenCalendarMeasureItem(
    userAction: IUserAction,
) {
    Row(
        Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
    ) {
        // The icon box is 46dp; the background is applied before the 11dp padding, so the rounded
        // surface fills the whole box while the vector is drawn in the inner 24dp (46 - 2 × 11).
        Image(
            imageVector = ImageVector.vectorResource(
                when (userAction) {
                    is IUserAction.UserActionActivenessModel -> R.drawable.ic_user_action_activeness
                    is IUserAction.UserActionHbA1cModel -> R.drawable.ic_user_action_hba
                    is IUserAction.UserActionInsulinModel -> R.drawable.ic_user_action_insulin
                    is IUserAction.UserActionMealModel -> R.drawable.ic_user_action_meal
                    is IUserAction.UserActionMedicineModel -> R.drawable.ic_user_action_medicine
                    is IUserAction.UserActionMeasurementModel -> {
                        // This when is used as a value, so it must list every UserMeasurementType;
                        // systolic, diastolic, combined pressure and pulse all share the pressure
                        // icon.
                        when (userAction.type) {
                            UserMeasurementType.WEIGHT -> R.drawable.ic_user_action_weight
                            UserMeasurementType.GLUCOSE -> R.drawable.ic_user_action_glucose
                            UserMeasurementType.BLOOD_PRESSURE,
                            UserMeasurementType.BLOOD_PRESSURE_SYSTOLIC,
                            UserMeasurementType.BLOOD_PRESSURE_DIASTOLIC,
                            UserMeasurementType.PULSE -> R.drawable.ic_user_action_pressure
                        }
                    }
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .size(46.dp)
                .background(
                    color = colorSurface,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(
                    all = 11.dp
                )
        )
        // weight(1f) gives this column all the width left after the icon and the 10dp start gap.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 10.dp
                )
        ) {
            Row(
                horizontalArrangement = Arrangement.End
            ) {
                // Title text resolves an Int through stringResource and uses a String as is; any
                // other type throws, which crashes composition rather than showing a blank.
                Text(
                    text = when (val title = userAction.title) {
                        is Int -> stringResource(id = title)
                        is String -> title
                        else -> throw IllegalArgumentException("userAction.title должен иметь тип Int или String")
                    },
                    modifier = Modifier.weight(1f),
                    color = colorPrimaryText,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The unit is appended with one space only when it is non-null, e.g. value text
                // 5.4 with unit "mmol/L" gives "5.4 mmol/L", and a null unit leaves just "5.4"; a
                // unit of another type throws like the title.
                val value = userAction.value + if (userAction.unit == null) "" else " " + when (val unit =
                    userAction.unit) {
                    is Int -> stringResource(id = unit)
                    is String -> unit
                    else -> throw IllegalArgumentException("userAction.unit должен иметь тип Int или String")
                }
                // The value is not weighted, so it keeps its full width and the weighted title is
                // the one that ellipsizes when space runs short.
                Text(
                    text = value,
                    color = colorPrimaryText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Row {
                // Four subtypes get fixed literals, insulin gets a core string resource, and
                // measurements use their norm's resource; a measurement with no norm yields null,
                // which selects the Spacer branch below.
                val subtitle = when (userAction) {
                    is IUserAction.UserActionActivenessModel -> "Активность"
                    is IUserAction.UserActionHbA1cModel -> "HbA1c"
                    is IUserAction.UserActionInsulinModel -> stringResource(id = CoreR.string.insulin)
                    is IUserAction.UserActionMealModel -> "Прием пищи"
                    is IUserAction.UserActionMedicineModel -> "Медикаменты"
                    is IUserAction.UserActionMeasurementModel -> userAction.norm?.let {
                        stringResource(
                            id = it.valueRes
                        )
                    }
                }
                if (subtitle != null) {
                    // Long-press is enabled only for BLOOD_PRESSURE itself, not for the systolic,
                    // diastolic or pulse types that share its icon.
                    val isRecommendationClickAvailable = userAction is IUserAction.UserActionMeasurementModel &&
                            userAction.type == UserMeasurementType.BLOOD_PRESSURE
                    // Resolved here because stringResource is composable and cannot be called
                    // inside the onLongClick lambda.
                    val normHint = stringResource(R.string.main_screen_calendar_pressure_norm_hint)
                    // With indication null there is no press ripple, and onClick is empty, so a
                    // tap does nothing even when enabled.
                    Text(
                        text = subtitle,
                        modifier = Modifier
                            .weight(1f)
                            .combinedClickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = isRecommendationClickAvailable,
                                onLongClick = { showToast(normHint) },
                                onClick = {}
                            ),
                        color = if (userAction is IUserAction.UserActionMeasurementModel) {
                                // A measurement's subtitle uses the norm's textColor, falling back
                                // to the secondary color when the norm is null.
                                userAction.norm?.textColor ?: colorSecondaryText

                        } else {
                            colorSecondaryText
                        }
                    )
                } else {
                    // Takes the subtitle's weighted slot so the time stays pushed to the end of
                    // the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
                // The time is built by joining the hour and minute strings from the sdk helpers
                // with a colon.
                Text(
                    text = userAction.dateTime.getHourFormat() + ":" + userAction.dateTime.getMinuteFormat(),
                    color = colorSecondaryText,
                    textAlign = TextAlign.End
                )
            }
        }
    }
}
