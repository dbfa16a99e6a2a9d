/*
 * Shows a weekday picker on top of MultiSelectDropDownMenu, offering every DayOfWeek entry and
 * summarising the caller's current selection. No selection state is kept here: each change goes to
 * the caller as one DayOfWeek, and the caller passes back the updated days list.
 */
package ru.dravitix.core.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import org.jetbrains.compose.resources.stringResource

import ru.dravitix.core.colorPrimary
import ru.dravitix.sdk_core.colorGreen
import ru.dravitix.sdk_core.colorRed
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.select_days_week_hint
import ru.dravitix.sdk_core.resources.weekday
import ru.dravitix.sdk_core.resources.whole_week
import ru.dravitix.sdk_core.ui.MultiSelectDropDownMenu
import ru.dravitix.sdk_core.ui.patient_calendar.DayOfWeek
import ru.dravitix.sdk_core.util.addStarEnd

@Composable
fun DaysMultiSelectView(
    modifier: Modifier = Modifier,
    days: List<DayOfWeek>,
    daysError: Boolean = false,
    onValuesChangedEvent: (DayOfWeek) -> Unit
) {

    // Every enum entry is offered, and a selection of this size counts as the whole week.
    val allValues = DayOfWeek.entries
    // The summary text has three cases: an empty selection shows the hint, a full one shows the
    // whole-week label, and any other lists abbreviated titles ordered by numberForSort and joined
    // with ", ". The star on the title is red while days is empty, and the hint is also shown as
    // error text when daysError is set.
    MultiSelectDropDownMenu(
        days,
        allValues,
        modifier.fillMaxWidth(),
        itemToString = { item ->
            stringResource(item.title)
        },
        valuesToString = { items ->
            if (items.isEmpty())
                stringResource(Res.string.select_days_week_hint)
            else
                if (items.size == allValues.size)
                    stringResource(Res.string.whole_week)
                else
                    items.sortedBy { it.numberForSort }.map { item ->
                        stringResource(item.titleAbbreviated)
                    }.joinToString()
        },
        title = stringResource(Res.string.weekday).addStarEnd(color = if (days.isEmpty()) colorRed else colorGreen),
        onValuesChangedEvent = {
            onValuesChangedEvent(it)
        },
        errorText = if (daysError) stringResource(Res.string.select_days_week_hint) else null,
        textColor = colorPrimary,
        borderColors = baseOutlinedTextBorderColors,
        colorsOutlinedTextField = baseOutlinedTextColors
    )
}
