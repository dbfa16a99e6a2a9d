/*
 * Renders the pieces of the profile notifications card: week-day and time labels, selectable
 * notification-type chips, the add-time button content and selectable week-day items. Each
 * selectable lambda reads its item's isItemSelected StateFlow through collectAsState, so a new
 * value recomposes only that element. It passes the item's onItemClick straight to the clickable
 * component, and the lambdas keep no state of their own. They are stored as vals in one object, so
 * each lambda is created once when the object is first used.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.dravitix.core.colorPrimary
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondary
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.models.HourMinuteTime
import ru.dravitix.sdk_core.ui.patient_calendar.DayOfWeek
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.ui.profile.models.NotificationDaysSelectableModel
import ru.dravitix.sisdn.ui.profile.models.NotificationTypeSelectableModel

/**
 * Shared composable content used by the notifications card of the user profile.
 */
internal object `ComposableSingletons$UserProfileNotificationsCardKt` {
    /**
     * Shows a day's abbreviated title through UserProfileNotificationWeekDay, and the RowScope
     * receiver is not used.
     */
    internal val `lambda$-1858712386`: @Composable RowScope.(DayOfWeek) -> Unit = { selectedDay ->
        UserProfileNotificationWeekDay(
            title = selectedDay.titleAbbreviated
        )
    }

    /**
     * The shown text is whatever HourMinuteTime.toString returns, so changing that method changes
     * this label's format.
     */
    internal val `lambda$-407135994`: @Composable RowScope.(HourMinuteTime) -> Unit = { selectedTime ->
        UserProfileNotificationTime(selectedTime.toString())
    }

    /**
     * One selection flag drives three visuals together: the chip's selected state, the label color
     * (colorPrimary when selected, colorPrimaryText otherwise) and the border color (colorPrimary
     * or colorSecondary). Both container colors are white, so selection shows only through the
     * text and border. The label is limited to one line and ellipsized, and the 16dp top padding
     * spaces the chip from the content above.
     */
    internal val `lambda$542155491`: @Composable RowScope.(NotificationTypeSelectableModel.Item) -> Unit = { type ->
        val state = type.isItemSelected.collectAsState()
        InputChip(
            selected = state.value,
            onClick = type.onItemClick,
            label = {
                androidx.compose.material3.Text(
                    modifier = Modifier.padding(
                        vertical = 8.dp,
                        horizontal = 12.dp
                    ),
                    text = androidx.compose.ui.res.stringResource(type.noticeType.titleRes),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    color = if (state.value) colorPrimary else colorPrimaryText
                )
            },
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(
                width = 1.dp,
                color = if (state.value) colorPrimary else colorSecondary
            ),
            modifier = Modifier.padding(top = 16.dp),
            colors = InputChipDefaults.inputChipColors().copy(
                containerColor = colorWhite,
                selectedContainerColor = colorWhite
            )
        )
    }

    // Content of the "add time" button: caption followed by a plus icon
    internal val `lambda$2054412824`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.user_profile_notification_add_sheet_button_add_time),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_user_profile_plus),
            contentDescription = null,
            modifier = Modifier.padding(start = 4.dp)
        )
    }

    /**
     * The title is resolved with the org.jetbrains.compose.resources stringResource, not the
     * Android one. The collected selection flag and the item's click handler go to
     * UserProfileWeekDayWithStates, which draws the selected state.
     */
    internal val `lambda$1357932826`: @Composable RowScope.(NotificationDaysSelectableModel.Item) -> Unit = { day ->
        val state = day.isItemSelected.collectAsState()
        UserProfileWeekDayWithStates(
            dayTitleText = org.jetbrains.compose.resources.stringResource(day.dayOfWeek.titleAbbreviated),
            isDaySelected = state.value,
            onDaySelectClicked = day.onItemClick
        )
    }
}
