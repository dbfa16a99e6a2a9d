/*
 * Renders a profile card that lists scheduled notices and lets the user add, edit or remove them
 * through a bottom sheet. The card collects noticesFlow from NotificationsCardModel and draws one
 * row per notice. Both the add icon and each row's pencil open the same sheet: they first call
 * setNoticeModelForCreateOrEdit (null to create, the row's notice to edit) and then show
 * UserProfileNotificationSheet bound to notificationsCreateOrEditModel. The sheet writes straight
 * into that model's flows (title, desc, selectedTimes, type and day chips), and its save button
 * calls addNotice or editNotice and then hides the sheet. Times are stored as HourMinuteTime and
 * turned into LocalTime only for the picker.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.datetime.LocalTime

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource as stringResourceMp

import ru.dravitix.core.colorPrimary
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.core.colorSecondaryText
import ru.dravitix.core.colorSpacer
import ru.dravitix.core.ui.baseOutlinedTextBorderColors
import ru.dravitix.core.ui.baseOutlinedTextColors
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ok
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.services.message.hideBottomSheet
import ru.dravitix.sdk_core.services.message.hideDialog
import ru.dravitix.sdk_core.services.message.showBottomSheet
import ru.dravitix.sdk_core.services.message.showDialog
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sdk_core.ui.LocalTimePicker
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sdk_core.ui.RowList
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sdk_core.models.HourMinuteTime
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.models.NoticeModel
import ru.dravitix.sisdn.ui.profile.models.NotificationsCardModel

import kotlinx.coroutines.flow.update

/**
 * Top-level card. Its only input is the card model, which owns both the notice list and the shared
 * create-or-edit model, so every sheet opened from this card edits through the same object.
 */
@Composable
fun UserProfileNotificationsCard(notificationsCardModel: NotificationsCardModel) {
    // The first padding sits outside the white background and leaves a 6dp gap above the card. The
    // second padding sits inside it and gives the content a 16dp inset.
    Column(
        modifier = Modifier
            .padding(top = 6.dp)
            .fillMaxWidth()
            .background(color = colorWhite, shape = RoundedCornerShape(16.dp))
            .padding(16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                modifier = Modifier
                    .padding(8.dp)
                    .size(48.dp),
                painter = painterResource(id = R.drawable.ic_user_profile_bell),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )
            Text(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(R.string.user_profile_notifications_title),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            // The weighted spacer takes up all the free width, so the add icon is pushed to the
            // far end of the header row.
            Spacer(Modifier.weight(1f))
            // The title is read here because stringResource is composable and cannot be called
            // inside the click lambda below, which is not composable.
            val addSheetTitle =
                stringResource(R.string.user_profile_notification_add_sheet_title)
            Icon(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable(
                        onClick = remember(addSheetTitle, notificationsCardModel) {
                            {
                                // The sheet content calls setNoticeModelForCreateOrEdit before
                                // UserProfileNotificationSheet reads
                                // notificationsCreateOrEditModel, so the sheet composes against a
                                // model already set for create mode.
                                showBottomSheet(addSheetTitle) {
                                    // A null notice opens the sheet in create mode
                                    notificationsCardModel.setNoticeModelForCreateOrEdit(null)
                                    UserProfileNotificationSheet(
                                        model = notificationsCardModel.notificationsCreateOrEditModel,
                                        onSave = remember(notificationsCardModel) {
                                            {
                                                // addNotice works from what the sheet wrote into the
                                                // create-or-edit model. The sheet is hidden only
                                                // after that call returns.
                                                notificationsCardModel.addNotice()
                                                hideBottomSheet()
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    ),
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_profile_device_add),
                tint = Color.Unspecified,
                contentDescription = null,
            )
        }
        // The initial value emptyList means the divider and list below stay hidden until the flow
        // delivers its first non-empty value.
        val notices by notificationsCardModel.noticesFlow.collectAsState(emptyList())
        // The divider and list are drawn only when there is at least one notice, so an empty card
        // shows just its header.
        if (notices.isNotEmpty()) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .size(1.dp)
                    .background(color = colorSpacer)
            )
            // Rows are spaced 8dp apart, and each one turns a NoticeModel into its own tile with
            // remove and edit callbacks.
            ColumnList(
                items = notices,
                verticalSpacing = 8.dp,
            ) { item ->
                val title = stringResource(R.string.user_profile_notifications_title)
                // The callbacks are remembered with the item as a key, so each row keeps lambdas
                // that capture its own notice and not a stale one from an earlier list.
                UserProfileNotificationItem(
                    model = item,
                    onItemRemove = remember(notificationsCardModel, item) {
                        {
                            // Removal is immediate and has no confirmation step; the row goes away
                            // when noticesFlow emits the shorter list.
                            notificationsCardModel.removeNotice(item)
                        }
                    },
                    onItemEdit = remember(title, notificationsCardModel, item) {
                        {
                            // The edit sheet uses the card's general title string, not the
                            // add-sheet title. Passing the item switches the shared model to edit
                            // mode for that notice before the sheet is composed.
                            showBottomSheet(title) {
                                notificationsCardModel.setNoticeModelForCreateOrEdit(item)
                                UserProfileNotificationSheet(
                                    model = notificationsCardModel.notificationsCreateOrEditModel,
                                    onSave = remember(notificationsCardModel) {
                                        {
                                            // editNotice is called in place of addNotice, and it
                                            // reads the same create-or-edit model the sheet has
                                            // just filled in.
                                            notificationsCardModel.editNotice()
                                            hideBottomSheet()
                                        }
                                    }
                                )
                            }
                        }
                    },
                )
            }
        }
    }
}

/**
 * Draws one notice tile. The outer Box aligns to TopEnd, so the remove icon is stacked in the
 * top-right corner above the column that holds the title, days and times.
 */
@Composable
private fun UserProfileNotificationItem(
    model: NoticeModel,
    onItemRemove: () -> Unit,
    onItemEdit: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color(0xFFFAFBFD),
                shape = RoundedCornerShape(12.dp),
            )
            .padding(
                12.dp
            ),
        contentAlignment = Alignment.TopEnd,
    ) {
        // The remove icon gets its own interaction source, so its ripple and press state are
        // separate from the pencil icon's.
        val source = remember {
            MutableInteractionSource()
        }
        // The unbounded ripple with a 16dp radius spreads beyond the 20dp icon and gives a round
        // touch highlight without clipping.
        val indication =
            ripple(bounded = false, radius = 16.dp)
        Icon(
            modifier = Modifier
                .padding(top = 4.dp)
                .size(20.dp)
                .debouncedClickable(
                    interactionSource = source,
                    indication = indication,
                    onClick = remember(onItemRemove) {
                        {
                            onItemRemove()
                        }
                    }
                ),
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_profile_device_remove),
            tint = Color.Unspecified,
            contentDescription = null,
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The 36dp end padding keeps the title and pencil out of the area where the outer Box
            // draws the remove icon.
            Box(
                modifier = Modifier.padding(end = 36.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The 24dp end padding leaves room for the 16dp pencil, which is aligned TopEnd in
                // the same Box, so long titles do not run under it.
                Text(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .padding(end = 24.dp),
                    text = model.title,
                    color = colorPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                val editSource = remember {
                    MutableInteractionSource()
                }
                val editIndication = ripple(bounded = false, radius = 16.dp)
                Icon(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 6.dp)
                        .size(16.dp)
                        .debouncedClickable(
                            interactionSource = editSource,
                            indication = editIndication,
                            onClick = remember(onItemEdit) {
                                {
                                    onItemEdit()
                                }
                            },
                        ),
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_user_profile_pencil_no_back),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
            // Days are sorted ascending by numberForSort, so the row order does not depend on the
            // order in which the days were selected.
            RowList(
                modifier = Modifier.padding(top = 12.dp),
                items = model.selectedDays.sortedBy { it.numberForSort },
            ) { item ->
                UserProfileNotificationWeekDay(item.titleAbbreviated)
            }
            Row(
                modifier = Modifier.padding(top = 12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(16.dp),
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_user_profile_reversed_watch),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
                // Times are sorted by minutes since midnight. For example, 09:05 becomes 545 and
                // 13:00 becomes 780, so 09:05 is shown first.
                RowList(
                    items = model.selectedTimes.sortedBy { it.asMinutes() },
                ) { item ->
                    UserProfileNotificationTime(item.toString())
                }
            }
        }
    }
}

/**
 * Shows one time label in grey 12sp, with 4dp after each label so the items in the row stay apart.
 */
@Composable
private fun UserProfileNotificationTime(date: String) {
    Text(
        modifier = Modifier.padding(end = 4.dp),
        text = date,
        color = Color(0xFF959CAC),
        fontSize = 12.sp,
        lineHeight = 16.sp,
    )
}

/**
 * The label is a multiplatform StringResource, so it is resolved with the aliased stringResourceMp
 * and not with the Android stringResource used elsewhere.
 */
@Composable
private fun UserProfileNotificationWeekDay(titleRes: StringResource) {
    Text(
        modifier = Modifier
            .padding(end = 4.dp)
            .size(width = 28.dp, height = 24.dp)
            .border(
                width = 1.dp,
                color = Color(0xFFC6CCD8),
                shape = RoundedCornerShape(6.dp)
            ),
        fontSize = 13.sp,
        text = stringResourceMp(titleRes),
        textAlign = TextAlign.Center,
    )
}

/**
 * A selectable chip used for both notice types and weekdays in the sheet. When isSelected is true
 * the border uses colorPrimary; otherwise it is a light grey.
 */
@Composable
private fun UserProfileWeekDayWithStates(
    title: String,
    isSelected: Boolean,
    onItemClick: () -> Unit,
) {
    val borderColor = when (isSelected) {
        true -> colorPrimary
        false -> Color(0xFFC6CCD8)
    }
    // Clipping before clickable keeps the ripple inside the 12dp rounded corners.
    // wrapContentHeight at the end centres the text vertically within the fixed 36dp height.
    Text(
        modifier = Modifier
            .size(width = 38.dp, height = 36.dp)
            .border(
                width = 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(12.dp)
            )
            .clip(RoundedCornerShape(12.dp))
            .clickable(
                onClick = remember(onItemClick) {
                    {
                        onItemClick()
                    }
                }
            )
            .wrapContentHeight(Alignment.CenterVertically),
        fontSize = 14.sp,
        text = title,
        textAlign = TextAlign.Center,
    )
}

/**
 * Edit form for a notice. Each field reads a flow from the model and writes back to it, so the
 * model, not this composable, holds the form state between recompositions.
 */
@Composable
private fun UserProfileNotificationSheet(
    model: NotificationsCardModel.NotificationsCreateOrEditModel,
    onSave: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
    ) {
        // The no-argument collectAsState applies only to a StateFlow, so title always has a
        // current value. The tryEmit below therefore writes to a MutableStateFlow, which always
        // accepts the value.
        val title by model.title.collectAsState()
        OutlinedTextView(
            modifier = Modifier.padding(top = 28.dp),
            text = title,
            // Input longer than the limit is ignored
            onValueChange = { value: String ->
                if (value.length <= 32) model.title.tryEmit(
                    value
                )
            },
            hintText = stringResource(R.string.user_profile_notifications_name),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Next
            ),
            borderColors = baseOutlinedTextBorderColors,
            colors = baseOutlinedTextColors,
        )

        // The description follows the same rule as the title, but with a 128-character limit: an
        // edit that would go past the limit is dropped and the old text stays.
        val desc by model.desc.collectAsState()
        // The focus manager is taken here because it is composition-local. The Done action then
        // uses it to remove focus from the description field.
        val manager = LocalFocusManager.current
        OutlinedTextView(
            text = desc,
            onValueChange = { value: String ->
                if (value.length <= 128) model.desc.tryEmit(
                    value
                )
            },
            hintText = stringResource(R.string.user_profile_notifications_desc),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = remember(manager) {
                {
                    manager.clearFocus()
                }
            }),
            borderColors = baseOutlinedTextBorderColors,
            colors = baseOutlinedTextColors,
        )
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(R.string.user_profile_notification_add_sheet_type),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
        )
        // Type options use the same chip as the weekdays. Each chip collects its own
        // isItemSelected flow, and the item's onItemClick is passed straight through, so selection
        // logic stays in the model.
        RowList(
            items = model.typeSelectableModel.items,
            horizontalSpacing = 4.dp,
        ) { item ->
            UserProfileWeekDayWithStates(
                title = stringResource(item.noticeType.titleRes),
                isSelected = item.isItemSelected.collectAsState().value,
                onItemClick = item.onItemClick,
            )
        }
        Text(
            modifier = Modifier.padding(top = 24.dp),
            text = stringResource(R.string.user_profile_notification_add_sheet_time),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
        )
        // The list is sorted only for display; the value held in selectedTimes is not reordered.
        val times by model.selectedTimes.collectAsState()
        ColumnList(
            items = times.sortedBy { time -> time.asMinutes() }
        ) { selectedTime ->
            Row(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .debouncedClickable(
                        // Tapping a time opens a picker that replaces it
                        onClick = remember(selectedTime, model) {
                            {
                                // Tapping a time opens a dialog picker that starts on that time,
                                // converted to LocalTime.
                                showDialog {
                                    // The callback removes the tapped time and adds the picked one
                                    // in a single update. For example, picking 10:30 on the 09:00
                                    // row turns {09:00, 18:00} into {18:00, 10:30}, which the
                                    // display then sorts.
                                    LocalTimePicker(
                                        Res.string.ok,
                                        selectedTime.toLocalTime(),
                                        onTimeSelected = remember(model, selectedTime) {
                                            { localTime: LocalTime ->
                                                model.selectedTimes.update { old ->
                                                    old - selectedTime + localTime.toHourMinuteTime()
                                                }
                                                // The dialog closes only after the update has been
                                                // applied.
                                                hideDialog()
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    )
                    .border(
                        width = 1.dp,
                        color = Color(0xFFC6CCD8),
                        shape = RoundedCornerShape(12.dp)
                    ),
            ) {
                // The row label is the HourMinuteTime's own toString, so the time format shown
                // here comes from that type.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(Alignment.CenterVertically, true)
                        .padding(horizontal = 15.dp, vertical = 16.dp),
                    text = "${selectedTime}",
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start,
                    color = colorSecondaryText,
                )
                // The remove icon has its own interaction source, so pressing it does not trigger
                // the ripple of the whole row's click area.
                val removeSource = remember {
                    MutableInteractionSource()
                }
                val removeIndication = ripple(bounded = false)
                Icon(
                    modifier = Modifier
                        .padding(16.dp)
                        .size(20.dp)
                        .debouncedClickable(
                            interactionSource = removeSource,
                            indication = removeIndication,
                            onClick = remember(model, selectedTime) {
                                {
                                    // Removes just this time from the flow; the row disappears on
                                    // the next collection.
                                    model.selectedTimes.update { old ->
                                        old - selectedTime
                                    }
                                }
                            }
                        ),
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_profile_device_remove),
                    tint = Color.Unspecified,
                    contentDescription = null,
                )
            }
        }

        // The add button is hidden once five times are selected
        if (times.size < 5) {
            // With four times selected, adding one makes five, and on recomposition the button is
            // no longer drawn. This picker has no initial time, and the chosen time is appended to
            // the current value.
            BaseButton(
                Modifier.padding(top = 16.dp),
                remember(model) {
                    {
                        showDialog {
                            LocalTimePicker(
                                Res.string.ok,
                                onTimeSelected = remember(model) {
                                    { localTime: LocalTime ->
                                        model.selectedTimes.update { old -> old + localTime.toHourMinuteTime() }
                                        hideDialog()
                                    }
                                }
                            )
                        }
                    }
                },
                true,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors().copy(
                    containerColor = Color(0x1A3174FF),
                    contentColor = colorPrimary
                ),
                contentPadding = PaddingValues(8.dp),
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_profile_device_add),
                    contentDescription = null,
                )
            }
        }
        // Header for the weekday chips, drawn with a 24dp gap above it.
        Text(
            modifier = Modifier.padding(top = 24.dp),
            text = stringResource(R.string.user_profile_notification_add_sheet_week_days),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        // Weekday chips use the day's abbreviated multiplatform title and, like the type chips,
        // get their state and click handling from each selectable item.
        RowList(
            items = model.daysSelectableModel.items,
            horizontalSpacing = 8.dp,
            modifier = Modifier.padding(top = 16.dp),
        ) { item ->
            UserProfileWeekDayWithStates(
                title = stringResourceMp(item.dayOfWeek.titleAbbreviated),
                isSelected = item.isItemSelected.collectAsState().value,
                onItemClick = item.onItemClick,
            )
        }
        // Both flows are collected with false as the initial value, so the save button starts
        // disabled until the model reports otherwise.
        val isChanged by model.isChanged.collectAsState(false)
        val isDataFilled by model.isDataFilled.collectAsState(initial = false)
        // A non-null noticeModel means edit mode, so the button reads "save"; otherwise it uses
        // the create text. It is enabled only when something has changed and the required data is
        // filled in.
        BaseButton(
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxWidth(),
            text = model.noticeModel?.let { stringResourceMp(Res.string.save) } ?: stringResource(
                R.string.user_profile_create_button_text
            ),
            isEnabled = isChanged && isDataFilled,
            onClick = onSave,
        )
    }
}

/**
 * Minutes since midnight, used as a sort key. For example, 13:45 gives 13 * 60 + 45 = 825.
 */
private fun HourMinuteTime.asMinutes() = hour * 60 + minute

/**
 * Builds a LocalTime from the hour and minute so the picker can start on an existing time.
 */
private fun HourMinuteTime.toLocalTime() = LocalTime(hour, minute)

/**
 * The reverse conversion keeps only the hour and minute, so any seconds on the picked LocalTime
 * are dropped.
 */
private fun LocalTime.toHourMinuteTime() = HourMinuteTime(hour, minute)
