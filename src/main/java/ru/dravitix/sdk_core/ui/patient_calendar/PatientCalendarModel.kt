/*
 * Builds a fixed list of DAYS_COUNT dates around today, each carrying a selection callback, and
 * tracks the selected day through a StateFlow. Selecting an item, by its own onSelect or by
 * resetCalendar, first calls the constructor's onSelected and then emits the item as the
 * selection. The initial selection is reported to onSelected while the model is still being
 * constructed.
 */
package ru.dravitix.sdk_core.ui.patient_calendar

import androidx.compose.ui.graphics.Color

import kotlin.time.Clock
import kotlin.time.Duration.Companion.days

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus

import ru.dravitix.sdk_core.util.toLocalDate

class PatientCalendarModel(
    val colors: Colors,
    val isRevers: Boolean = false,
    private val onSelected: (item: PatientCalendarModel.Item) -> Unit = {},
) {
    companion object {
        const val DAYS_COUNT = 100
    }

    var onResetCalendar: (() -> Unit)? = null

    private val clockNow = Clock.System.now()

    // Index of the initially selected day, counted from the start of the range
    private val daySelected = if (isRevers) DAYS_COUNT - 3 else 2

    // With isRevers the selected index is 97, so the range runs from 97 days ago to two days
    // ahead; otherwise it is 2, running from two days ago to 97 days ahead.
    private val _items = buildList<Item> {
        val date = clockNow.toLocalDate().minus(daySelected, DateTimeUnit.DAY)

        var tmpDate = date
        for (i in 0 until DAYS_COUNT) {
            // These lambdas use selectedItemFlow, which is set later in the class body, so they
            // work only after construction has finished.
            add(
                Item(
                    tmpDate,
                    onSelect = {
                        onSelected(it)
                        selectedItemFlow.tryEmit(it)
                    }
                )
            )
            tmpDate = date.plus(i + 1, DateTimeUnit.DAY)
        }
    }

    val dateWithActions = MutableStateFlow(emptyList<LocalDate>())
    val currentDate: LocalDate = clockNow.toLocalDate()
    private val itemsFlow = MutableStateFlow(_items)
    val items: StateFlow<List<Item>>
        get() = itemsFlow

    private val selectedItemFlow: MutableStateFlow<Item> = MutableStateFlow(_items[daySelected]).apply {
        onSelected(_items[daySelected])
    }

    val selectedItem: StateFlow<Item>
        get() = selectedItemFlow

    fun resetCalendar() {
        // single throws unless exactly one item has today's date; the range and currentDate both
        // come from the same clockNow, so today is always in it once.
        val selectedItem = items.value.single { it.date == currentDate }
        onSelected(selectedItem)
        selectedItemFlow.tryEmit(selectedItem)
        onResetCalendar?.invoke()
    }

    data class Colors(
        val background: Color,
        val title: Color,
        val itemBackground: Color,
        val itemSelectedBackground: Color,
        val itemDayOfWeek: Color,
        val itemDayOfMonth: Color,
        val itemCurrentDay: Color,
        val itemSelectedDayOfWeek: Color,
        val itemSelectedDayOfMonth: Color,
        val itemSelectedCurrentDay: Color,
        val itemSelectedBorder: Color,
        val scrollButtonBackground: Color,
    )

    data class Item(
        val date: LocalDate,
        val onSelect: (Item) -> Unit,
    ) {
        /**
         * For example, Sunday has ISO number 7, which gives index 6, the Sunday entry.
         */
        val dayOfWeek: DayOfWeek
            get() = DayOfWeek.entries[date.dayOfWeek.isoDayNumber - 1]

        val dayOfMonth: String
            get() = date.day.toString()
    }
}
