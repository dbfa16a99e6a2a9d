package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.datetime.LocalTime
import kotlinx.datetime.format
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ic_edit
import ru.dravitix.sdk_core.resources.ic_x
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sdk_core.ui.IconButton
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sdk_core.ui.RowList
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.defaultSurface
import ru.dravitix.sisdn.ui.baseOutlinedTextBorderColors
import ru.dravitix.sisdn.ui.baseOutlinedTextColors
import ru.dravitix.sisdn.ui.profile.models.NotificationsCardModel.NotificationsCreateOrEditModel

/**
 * Must be assigned before UserProfileNotificationSheet first composes, since reading an unassigned
 * lateinit throws UninitializedPropertyAccessException.
 */
private lateinit var notificationTypeRowContent: @Composable () -> Unit
private lateinit var addButtonContent: @Composable () -> Unit
private lateinit var weekDayRowContent: @Composable () -> Unit

@Composable
fun UserProfileNotificationSheet(
    model: NotificationsCreateOrEditModel,
    onSaveOrCreate: () -> Unit
) {
    // Scopes the block to the model, so title, desc, selectedTimes, the selectable models and
    // viewActions below resolve against it.
    with(model) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
        ) {
            // This local State shadows the model's title for the rest of the block, so later uses
            // of title read the State.
            val title = title.collectAsState()
            OutlinedTextView(
                value = title.value,
                onValueChanged = { viewActions.invoke(OnUserProfileNotificationTitleChanged(it)) },
                modifier = Modifier.padding(top = 28.dp),
                label = stringResource(R.string.user_profile_notifications_name),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Next
                ),
                borderColors = baseOutlinedTextBorderColors,
                textColors = baseOutlinedTextColors
            )
            val description = desc.collectAsState()
            val focusManager = LocalFocusManager.current
            OutlinedTextView(
                value = description.value,
                onValueChanged = { viewActions.invoke(OnUserProfileNotificationDescChanged(it)) },
                label = stringResource(R.string.user_profile_notifications_desc),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onNext = { focusManager.clearFocus() }),
                borderColors = baseOutlinedTextBorderColors,
                textColors = baseOutlinedTextColors
            )
            Text(
                stringResource(R.string.user_profile_notification_add_sheet_type),
                modifier = Modifier.padding(top = 8.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )
            RowList(
                items = typeSelectableModel.items,
                separator = 4.dp,
                content = notificationTypeRowContent,
            )
            Text(
                stringResource(R.string.user_profile_notification_add_sheet_time),
                modifier = Modifier.padding(top = 24.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )
            // Re-sorted on every recomposition. Plain string order matches clock order only for
            // zero-padded ISO times, e.g. "09:30" before "14:05".
            val times = selectedTimes.collectAsState().value.sorted()
            ColumnList(
                items = times,
                content = { time ->
                    val tm = remember { LocalTime.Formats.ISO.parseOrNull(time) ?: LocalTime(0, 0) }
                    val formattedTime = remember(tm) {
                        // amPmHour maps the 0–23 hour onto 1–12, so the midnight fallback shows as
                        // "12:00" and "09:30" stays "09:30".
                        tm.format(LocalTime.Format { amPmHour(); chars(":"); minute() })
                    }
                    var showButtons by remember { mutableStateOf(false) }
                    Text(
                        formattedTime,
                        modifier = Modifier
                            .padding(8.dp)
                            .clickable(
                                enabled = true,
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple()
                            ) {
                                // Toggles the remove and edit buttons for this row only, because
                                // the flag is remembered per list item.
                                showButtons = !showButtons
                            },
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                    if (showButtons) {
                        Row {
                            IconButton(
                                modifier = Modifier.padding(8.dp),
                                iconResource = Res.drawable.ic_x,
                                colors = IconButtonDefaults.iconButtonColors(defaultSurface),
                                border = BorderStroke(1.dp, defaultSurface)
                            ) {
                                // Removal and editing are keyed by the raw time string, not by the
                                // formatted text.
                                viewActions.invoke(OnUserProfileNotificationRemoveTime(time))
                            }
                            IconButton(
                                modifier = Modifier.padding(8.dp),
                                iconResource = Res.drawable.ic_edit,
                                colors = IconButtonDefaults.iconButtonColors(defaultSurface),
                                border = BorderStroke(1.dp, defaultSurface)
                            ) {
                                viewActions.invoke(OnUserProfileNotificationEditTimeClicked(time))
                            }
                        }
                    }
                }
            )
            // The add button disappears once five times are selected and comes back when one is
            // removed.
            if (times.size < 5) {
                BaseButton(
                    Modifier.padding(top = 16.dp),
                    { viewActions.invoke(OnUserProfileNotificationAddTimeClicked) },
                    true,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors()
                        .copy(
                            containerColor = Color(0x1A3174FF),
                            contentColor = colorPrimary
                        ),
                    contentPadding = PaddingValues(8.dp),
                    content = addButtonContent
                )
            }
            Text(
                stringResource(R.string.user_profile_notification_add_sheet_week_days),
                modifier = Modifier.padding(top = 24.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            RowList(
                items = daysSelectableModel.items,
                separator = 8.dp,
                modifier = Modifier.padding(top = 16.dp),
                content = weekDayRowContent,
            )
            // Starting at false keeps the save button disabled until both flows emit. The locals
            // shadow the model's flows of the same names.
            val isChanged = isChanged.collectAsState(false)
            val isDataFilled = isDataFilled.collectAsState(false)
            // Enabled only when something changed and the required data is filled. With no
            // noticeModel the button reads as create, otherwise as save.
            BaseButton(
                modifier = Modifier
                    .padding(top = 40.dp)
                    .fillMaxWidth(),
                onClick = onSaveOrCreate,
                text = if (noticeModel == null) stringResource(R.string.user_profile_create_button_text)
                else stringResource(Res.string.save),
                isEnabled = (isChanged.value && isDataFilled.value)
            )
        }
    }
}

@Composable
fun UserProfileNotificationTime(value: String) {
    // No wrapping, so a long time label stays on one line instead of growing taller.
    Text(
        value,
        modifier = Modifier.padding(end = 4.dp),
        color = Color(0xFF959CAC),
        fontSize = 12.sp,
        lineHeight = 16.sp,
        softWrap = false
    )
}

@Composable
fun UserProfileNotificationWeekDay(day: StringResource) {
    // Fixed 28×24 dp cell, so every weekday chip has the same bordered size whatever its label
    // length.
    Text(
        stringResource(day),
        modifier = Modifier
            .padding(end = 4.dp)
            .size(28.dp, 24.dp)
            .border(1.dp, Color(0xFFC6CCD8), RoundedCornerShape(6.dp)),
        fontSize = 13.sp,
        textAlign = TextAlign.Center
    )
}
