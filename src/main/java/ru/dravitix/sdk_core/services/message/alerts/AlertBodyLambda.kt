/*
 * Holds composable item renderers as top-level values, each typed with a ColumnScope or RowScope
 * receiver so it can be handed to a list or row composable that calls it once per element. The
 * simple ones forward a single field to an existing profile or main-screen view. The selectable
 * ones collect the item's selection flow, so the view recomposes when that flow changes, and pass
 * clicks to the item's own handler. The device renderer builds a gradient card showing the model
 * name, the usage period and the description.
 */
package ru.dravitix.sdk_core.services.message.alerts

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.format.DateTimeFormatter
import org.jetbrains.compose.resources.stringResource
import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.models.HourMinuteTime
import ru.dravitix.sdk_core.ui.patient_calendar.DayOfWeek
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorSecondary
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.ui.main_screen.MainScreenCalendarMeasureItem
import ru.dravitix.sisdn.ui.profile.UserProfileNotificationTime
import ru.dravitix.sisdn.ui.profile.UserProfileNotificationWeekDay
import ru.dravitix.sisdn.ui.profile.UserProfileWeekDayWithStates
import ru.dravitix.sisdn.ui.profile.models.NotificationDaysSelectableModel
import ru.dravitix.sisdn.ui.profile.models.NotificationTypeSelectableModel

val measurementColumnItem: @Composable ColumnScope.(IUserAction) -> Unit = { measurement ->
    MainScreenCalendarMeasureItem(measurement)
}

/**
 * Passes the abbreviated title on unchanged, with no resource lookup at this level.
 */
val notificationWeekDayRowItem: @Composable RowScope.(DayOfWeek) -> Unit = { selectedDay ->
    UserProfileNotificationWeekDay(selectedDay.titleAbbreviated)
}

/**
 * The time is shown through its own toString formatting.
 */
val notificationTimeRowItem: @Composable RowScope.(HourMinuteTime) -> Unit = { selectedTime ->
    UserProfileNotificationTime(selectedTime.toString())
}

/**
 * One collected selection state drives the chip's selected flag, its label color and its border
 * color together; both container colors are white, so selection shows only through the label and
 * border switching to colorPrimary.
 */
val notificationTypeRowItem: @Composable RowScope.(NotificationTypeSelectableModel.Item) -> Unit = { item ->
    val selectedState = item.isItemSelected.collectAsState()
    InputChip(
        selected = selectedState.value,
        onClick = item.onItemClick,
        label = {
            Text(
                text = stringResource(item.title),
                color = if (selectedState.value) colorPrimary else colorSecondary
            )
        },
        modifier = Modifier.padding(top = 16.dp),
        shape = RoundedCornerShape(12.dp),
        colors = InputChipDefaults.inputChipColors().copy(
            containerColor = colorWhite,
            selectedContainerColor = colorWhite
        ),
        border = BorderStroke(1.dp, if (selectedState.value) colorPrimary else colorSecondary)
    )
}

/**
 * Resolves the abbreviated day title through stringResource, then hands it, together with the
 * current selection and the click handler, to the week-day view.
 */
val notificationDayRowItem: @Composable RowScope.(NotificationDaysSelectableModel.Item) -> Unit = { item ->
    val selectedState = item.isItemSelected.collectAsState()
    UserProfileWeekDayWithStates(
        stringResource(item.dayOfWeek.titleAbbreviated),
        selectedState.value,
        item.onItemClick
    )
}

/**
 * Starts from the device's own model name; the local var is replaced only for the one matched
 * model below.
 */
val deviceColumnItem: @Composable ColumnScope.(PMObj) -> Unit = { item ->
    var modelName = item.modelName
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(listOf(Color(0xFF453E9F), Color(0xFFCAA3EB))),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(16.dp)
    ) {
        // Dates print as a two-digit day and month with a four-digit year, separated by dots.
        val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        // This tonometer model is shown under a localized title instead of its raw model name
        if (modelName == "Jamr F1701LT-01") {
            modelName = stringResource(R.string.main_screen_sber_tonometer_title)
        }
        Text(
            text = modelName!!,
            color = Color(0x8CFFFFFF),
            fontSize = 12.sp
        )
        // Start and finish are formatted separately and joined by a hyphen with no spaces, giving
        // a single line for the whole period.
        Text(
            modifier = Modifier.padding(top = 4.dp),
            text = item.start.format(formatter) + "-" + item.finish.format(formatter),
            color = Color(0x8CFFFFFF),
            fontSize = 12.sp
        )
        // The description is the only line in full colorWhite at the default text size, set below
        // the two small caption lines.
        Text(
            modifier = Modifier.padding(top = 4.dp),
            text = item.description,
            color = colorWhite
        )
    }
}
