package ru.dravitix.sisdn.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.text.launchIO
import kotlinx.coroutines.GlobalScope
import kotlinx.datetime._di
import kotlinx.serialization.json.Json
import ru.dravitix.sisdn.models.SystemNotificationModel
import ru.dravitix.sisdn.preferences.AppPreferences

class AlarmNoticeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra throws at !!, and malformed JSON throws while decoding; both abort
        // onReceive before anything is sent.
        val systemNotificationModel =
            Json.decodeFromString<SystemNotificationModel>(
                SystemNotificationModel.serializer(),
                intent.getStringExtra("systemNotificationModel")!!
            )

        // Resolved before launching, so an uninitialised container fails here, not inside the
        // coroutine.
        val di = _di
            ?: throw IllegalArgumentException("CoreKoin не инициализирован")
        val appPreferences = di.get<AppPreferences>()

        GlobalScope.launchIO {
            sendSystemNotification(
                model = systemNotificationModel,
                context = context,
                appPreferences = appPreferences
            )
        }
    }
}
