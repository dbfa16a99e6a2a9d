/*
 * Rewrites the stored list of shown notices in preferences, either dropping entries with a given
 * id or copying them with the third field set true. Each call runs on IO in screenModelScope,
 * reads the whole list, builds a new one and writes it back while holding the shared noticesMutex.
 */
package ru.dravitix.sisdn.ui.notices

import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.sync.withLock
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.models.NoticeShowedModel
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.services.noticesMutex

class NoticesScreenModel(val appPreferences: AppPreferences) : BaseScreenModel() {

    // Stores the showed notices without the one with the given id
    fun removeNotice(noticeId: Int) = screenModelScope.launchIO {
        // The lock covers the whole read-modify-write, so a concurrent launch cannot read the old
        // list and then write it back over this change.
        noticesMutex.withLock { appPreferences.apply {
            val newList = mutableListOf<NoticeShowedModel>()
            getNoticesShowed().forEach {
                when (it.id) {
                    // Every entry with a matching id is dropped, duplicates included; an unknown
                    // id still rewrites an unchanged list.
                    noticeId -> {}
                    else -> newList += it
                }
            }
            setNoticesShowed(newList)
        } }
    }

    // Stores the showed notices with the one with the given id flagged as showed
    fun markNoticeViewed(noticeId: Int) = screenModelScope.launchIO {
        noticesMutex.withLock { appPreferences.apply {
            val newList = mutableListOf<NoticeShowedModel>()
            getNoticesShowed().forEach {
                when (it.id) {
                    noticeId -> {
                        // Each matching entry is replaced by a copy whose third argument is true,
                        // keeping the list's order.
                        newList += NoticeShowedModel(
                            it.id,
                            it.dateTime,
                            true,
                            it.description,
                            it.drawableRes,
                        )
                    }

                    else -> newList += it
                }
            }
            setNoticesShowed(newList)
        } }
    }
}
