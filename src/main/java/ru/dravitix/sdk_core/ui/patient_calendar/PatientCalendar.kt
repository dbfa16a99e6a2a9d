/*
 * Draws a horizontal strip of day cells for a patient calendar, with a month-and-year caption
 * above it and a button that scrolls back to one end. The model's items, selectedItem and
 * dateWithActions flows are collected as Compose state, and taps go back out through each item's
 * onSelect callback. The isRevers flag mirrors the whole layout: the row opens at its last item,
 * the caption follows the last visible cell, and the button sits at the end and targets the last
 * index. The composable also installs onResetCalendar on the model so that callers can snap the
 * row back to its starting end.
 */
package ru.dravitix.sdk_core.ui.patient_calendar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.resources.vectorResource
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ic_forward
import ru.dravitix.sdk_core.util.contains
import ru.dravitix.sdk_core.util.getMonthNames
import ru.dravitix.sdk_core.util.launchMain

@Composable
fun PatientCalendar(patientCalendarModel: PatientCalendarModel) {
    // revers decides the starting scroll index, the button box alignment, which visible cell feeds
    // the caption, and the button's side, rotation and scroll target.
    val revers = patientCalendarModel.isRevers
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(patientCalendarModel.colors.background)
            .padding(vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is remembered across recompositions and reassigned during composition below,
        // so it stays empty until the first pass computes it.
        var title by remember { mutableStateOf("") }
        Text(
            modifier = Modifier
                .alpha(0.6f)
                .padding(start = 16.dp),
            text = title,
            color = patientCalendarModel.colors.title,
        )
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .height(58.dp),
            contentAlignment = if (revers) Alignment.CenterEnd else Alignment.CenterStart
        ) {
            val items by patientCalendarModel.items.collectAsState()
            val selectedItem by patientCalendarModel.selectedItem.collectAsState()
            // The initial index is read from items.value only when the state is first remembered.
            // With 30 items in reverse mode, the row opens at index 29, and later changes to the
            // list do not move it.
            val state = rememberLazyListState(initialFirstVisibleItemIndex = if (revers) patientCalendarModel.items.value.lastIndex else 0)
            val coroutineScope = rememberCoroutineScope()
            // derivedStateOf makes readers recompose only when the index itself changes, not on
            // every scroll offset.
            val firstVisibleIndex by remember { derivedStateOf { state.firstVisibleItemIndex } }
            // Before the first layout visibleItemsInfo is empty, so this falls back to 0.
            val lastVisibleIndex by remember { derivedStateOf { state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 } }
            // The title shows the month and year of the day at the leading edge of the row
            if (firstVisibleIndex > -1) {
                // In reverse mode the leading edge is the end of the row, so the last visible cell
                // names the month. Both indexes are used directly, so items must be non-empty
                // here.
                val date = if (revers) {
                    items[lastVisibleIndex].date
                } else {
                    items[firstVisibleIndex].date
                }
                // The caption is the first element of the pair from getMonthNames, followed by the
                // year.
                title = "${getMonthNames(date.month.name).first} ${date.year}"
            }
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth(),
                state = state,
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // Each lazy item holds its cell plus the trailing spacer. The last index gets no
                // spacer, so the row ends on its content padding alone.
                items.forEachIndexed() { index, item ->
                    item {
                        // Collecting this inside each cell makes the action dots recompose when
                        // the dated actions change.
                        val dateWithActions by patientCalendarModel.dateWithActions.collectAsState()
                        // A cell counts as selected by equality with selectedItem. The current-day
                        // border compares only dayOfYear, ignoring the year, and draws 1 dp or
                        // nothing.
                        Box(
                            modifier = Modifier
                                .background(
                                    color = if (item == selectedItem)
                                        patientCalendarModel.colors.itemSelectedBackground
                                    else
                                        patientCalendarModel.colors.itemBackground,
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .border(
                                    width = if (item.date.dayOfYear == patientCalendarModel.currentDate.dayOfYear) (1.0).dp else 0.dp,
                                    color = if (item.date.dayOfYear == patientCalendarModel.currentDate.dayOfYear) patientCalendarModel.colors.itemCurrentDay else Color.Transparent,
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .width(42.dp)
                                .height(58.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .clickable { item.onSelect(item) },
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The weekday label comes from the item's abbreviated title resource,
                            // coloured by selection state.
                            Text(
                                modifier = Modifier.align(Alignment.TopCenter),
                                text = stringResource(item.dayOfWeek.titleAbbreviated),
                                color = if (item == selectedItem) patientCalendarModel.colors.itemSelectedDayOfWeek else patientCalendarModel.colors.itemDayOfWeek,
                                fontSize = 13.sp
                            )
                            Text(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(
                                        top = 8.dp
                                    ),
                                text = item.dayOfMonth,
                                color = if (item == selectedItem) patientCalendarModel.colors.itemSelectedDayOfMonth else patientCalendarModel.colors.itemDayOfMonth,
                                fontWeight = FontWeight.Bold
                            )
                            // The dot appears when any action date has the same day of year as
                            // this cell, and it uses the selected variant of the current-day
                            // colour on the selected cell.
                            if (dateWithActions.contains { it.dayOfYear == item.date.dayOfYear }) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(bottom = 5.dp)
                                        .size(5.dp)
                                        .clip(CircleShape)
                                        .background(if (item == selectedItem) patientCalendarModel.colors.itemSelectedCurrentDay else patientCalendarModel.colors.itemCurrentDay)
                                )
                            }
                        }
                        // Without this check the last cell would add 4 dp of extra space before
                        // the end padding.
                        if (index != items.lastIndex)
                            Spacer(Modifier.width(4.dp))
                    }
                }
            }
            // In forward mode the button shows from first index 6 onward. In reverse mode it needs
            // a laid-out row, and with 7 visible cells it shows while the first index is below 88.
            val isVisibleButton = if (revers) state.layoutInfo.visibleItemsInfo.isNotEmpty() &&
                    firstVisibleIndex < (95 - (state.layoutInfo.visibleItemsInfo.size)) else firstVisibleIndex > 5
            // The button slides in and out by half its width from its own side over 750 ms: from
            // the left in forward mode, from the right in reverse.
            androidx.compose.animation.AnimatedVisibility(
                modifier = Modifier,
                visible = isVisibleButton,
                enter = slideInHorizontally(initialOffsetX = { if (revers) it / 2 else -it / 2 }, animationSpec = tween(durationMillis = 750)),
                exit = slideOutHorizontally(targetOffsetX = { if (revers) it / 2 else -it / 2 }, animationSpec = tween(durationMillis = 750))
            ) {
                // The padding on the aligned side matches the row's 16 dp content padding, so the
                // button covers the edge cell. The icon is turned half a turn in forward mode
                // only.
                Icon(
                    imageVector = vectorResource(Res.drawable.ic_forward),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = if (revers) 0.dp else 16.dp,
                            end = if (revers) 16.dp else 0.dp
                        )
                        .background(
                            color = patientCalendarModel.colors.scrollButtonBackground,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .clip(RoundedCornerShape(10.dp))
                        .width(42.dp)
                        .height(58.dp)
                        .rotate(if (revers) 0f else 180f)
                        .clickable {
                            // animateScrollToItem suspends, so it runs in the remembered scope.
                            // The reverse target reads lastIndex at click time, not at first
                            // composition.
                            coroutineScope.launchMain {
                                if (revers) {
                                    state.animateScrollToItem(index = patientCalendarModel.items.value.lastIndex)
                                } else
                                    state.animateScrollToItem(index = 0)
                            }
                        },
                    tint = colorWhite
                )
            }
            // This is reassigned on each recomposition, so the model always holds a callback bound
            // to the current scroll state and scope. Unlike the button, it jumps without
            // animation, and until the first composition the model keeps whatever callback it held
            // before.
            patientCalendarModel.onResetCalendar = {
                coroutineScope.launchMain {
                    if (revers) {
                        state.scrollToItem(index = patientCalendarModel.items.value.lastIndex)
                    } else
                        state.scrollToItem(index = 0)
                }
            }
        }
    }
}
