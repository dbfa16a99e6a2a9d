/*
 * Keeps the user's notices in app preferences and lets a profile card list, create, edit and
 * remove them. A NotificationsCreateOrEditModel must first be installed with
 * setNoticeModelForCreateOrEdit; addNotice and editNotice then read its current flow values to
 * build a NoticeModel. Each mutating method runs in a coroutine started with launchIO, writes the
 * whole updated set through appPreferences.setNotices, and then calls Alarm.startNoticesAlarms so
 * the alarms match the stored notices. The nested form model seeds its flows from the notice being
 * edited, or from empty defaults, and derives isDataFilled and isChanged flows from them.
 */
package ru.dravitix.sisdn.ui.profile.models

import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import ru.dravitix.sdk_core.models.HourMinuteTime
import ru.dravitix.sdk_core.ui.patient_calendar.DayOfWeek
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.models.NoticeModel
import ru.dravitix.sisdn.models.NoticeType
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.Alarm

class NotificationsCardModel(private val scope: CoroutineScope, private val appPreferences: AppPreferences) {

    private var _notificationsCreateOrEditModel: NotificationsCreateOrEditModel? = null

    /**
     * Throws IllegalStateException until setNoticeModelForCreateOrEdit has been called, so
     * addNotice and editNotice fail inside their coroutine if no form was set first.
     */
    val notificationsCreateOrEditModel: NotificationsCreateOrEditModel
        get() = _notificationsCreateOrEditModel
            ?: throw IllegalStateException("Нужно передать модель уведомления через метод setNoticeModelForCreateOrEdit")

    /**
     * With SharingStarted.Lazily the preferences flow is collected only once something subscribes,
     * and until then value stays the empty list.
     */
    val noticesFlow: StateFlow<Collection<NoticeModel>> = appPreferences.noticesFlow.stateIn(
        scope = scope,
        started = SharingStarted.Lazily,
        emptyList()
    )

    /**
     * Each call replaces the form with a fresh one; null starts a new notice, while an existing
     * notice pre-fills every field for editing.
     */
    fun setNoticeModelForCreateOrEdit(noticeModel: NoticeModel?) {
        _notificationsCreateOrEditModel = NotificationsCreateOrEditModel(
            noticeModel = noticeModel
        )
    }

    fun addNotice() {
        scope.launchIO {
            // Reads straight from preferences with first() rather than the cached StateFlow value,
            // and as a set it will not add an equal notice twice.
            val notices = appPreferences.noticesFlow.first().toMutableSet()
            // The selected type is force-unwrapped, so a type must be chosen, which isDataFilled
            // checks. The last argument stamps the current local date-time as a string.
            notices.add(
                NoticeModel(
                    notificationsCreateOrEditModel.title.value,
                    notificationsCreateOrEditModel.desc.value,
                    (notificationsCreateOrEditModel.typeSelectableModel.selectedItem.value!!).noticeType,
                    notificationsCreateOrEditModel.daysSelectableModel.selectedItems.value.map { it.dayOfWeek },
                    notificationsCreateOrEditModel.selectedTimes.value,
                    Clock.System.now().toLocalDateTime().toString()
                )
            )
            appPreferences.setNotices(notices)
            Alarm.startNoticesAlarms()
        }
    }

    fun editNotice() {
        scope.launchIO {
            // Needs a form built from an existing notice, and that notice's id must be in
            // noticesFlow.value. Otherwise indexOfFirst returns -1 and the indexed assignment
            // throws.
            val entriesNew = noticesFlow.value.toMutableList().let {
                val index = it.indexOfFirst { notice ->
                    notice.id == notificationsCreateOrEditModel.noticeModel!!.id
                }

                // copy keeps the id and every field not listed, so the stored timestamp survives
                // the edit.
                it[index] = it[index].copy(
                    title = notificationsCreateOrEditModel.title.value,
                    desc = notificationsCreateOrEditModel.desc.value,
                    type = (notificationsCreateOrEditModel.typeSelectableModel.selectedItem.value!!).noticeType,
                    selectedTimes = notificationsCreateOrEditModel.selectedTimes.value,
                    selectedDays = notificationsCreateOrEditModel.daysSelectableModel.selectedItems.value.map { it.dayOfWeek }
                )

                it.toSet()
            }
            appPreferences.setNotices(entriesNew)
            Alarm.startNoticesAlarms()
        }
    }

    fun removeNotice(notice: NoticeModel) {
        scope.launchIO {
            // Removal works by equality. If the notice is absent, the unchanged set is still
            // written and the alarms are restarted.
            val notices = noticesFlow.first().toMutableSet()
            notices.remove(notice)
            appPreferences.setNotices(notices)
            Alarm.startNoticesAlarms()
        }
    }

    /**
     * As a data class with only noticeModel in its constructor, two forms count as equal when
     * their source notices are equal, whatever their edited flows hold.
     */
    data class NotificationsCreateOrEditModel(val noticeModel: NoticeModel?) {
        val title = MutableStateFlow(noticeModel?.title ?: "")
        val desc = MutableStateFlow(noticeModel?.desc ?: "")
        val typeSelectableModel = NotificationTypeSelectableModel(
            _items = NoticeType.entries.map {
                NotificationTypeSelectableModel.Item(it)
            },
            itemSelected = noticeModel?.let { NotificationTypeSelectableModel.Item(it.type) }
        )
        val selectedTimes: MutableStateFlow<Set<HourMinuteTime>> =
            MutableStateFlow(noticeModel?.selectedTimes ?: emptySet())

        val daysSelectableModel = NotificationDaysSelectableModel(
            items = DayOfWeek.entries.map {
                NotificationDaysSelectableModel.Item(it)
            },
            defaultItemsSelected = noticeModel?.selectedDays?.map { NotificationDaysSelectableModel.Item(it) }
                ?: emptyList()
        )

        /**
         * The transform ignores the emitted array and reads each flow's current value. It is true
         * only with a non-blank title, a chosen type, at least one time and at least one day. The
         * description is optional.
         */
        val isDataFilled = combine(
            flows = arrayOf(
                title,
                typeSelectableModel.selectedItem,
                selectedTimes,
                daysSelectableModel.selectedItems
            ),
            transform = {
                title.value.isNotBlank()
                        && typeSelectableModel.selectedItem.value != null
                        && selectedTimes.value.isNotEmpty()
                        && daysSelectableModel.selectedItems.value.isNotEmpty()

            }
        )
        /**
         * Always true when creating. When editing, times and days are compared by size plus
         * containsAll, so order is ignored: stored days [MON, WED] and a selection of [WED, MON]
         * count as unchanged.
         */
        val isChanged = combine(
            flows = arrayOf(
                title,
                desc,
                typeSelectableModel.selectedItem,
                selectedTimes,
                daysSelectableModel.selectedItems
            ),
            transform = {
                noticeModel == null
                        || noticeModel.title != title.value
                        || noticeModel.desc != desc.value
                        || noticeModel.type != typeSelectableModel.selectedItem.value?.noticeType
                        || noticeModel.selectedTimes.size != selectedTimes.value.size
                        || !noticeModel.selectedTimes.containsAll(selectedTimes.value)
                        || noticeModel.selectedDays.size != daysSelectableModel.selectedItems.value.size
                        || !noticeModel.selectedDays.containsAll(daysSelectableModel.selectedItems.value.map { it.dayOfWeek })
            }
        )
    }
}
