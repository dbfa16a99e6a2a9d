/*
 * Handles an alarm broadcast that carries a SystemNotificationModel as JSON, then posts it as a
 * tray notification and prepends a record of it to the stored list of shown notices. Decoding the
 * model and getting AppPreferences from the CoreKoin container happen synchronously inside
 * onReceive, and the rest runs in a coroutine launched in GlobalScope. A module-wide mutex keeps
 * the read and write of the notices list together.
 */
package ru.dravitix.sisdn.services

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.core.services.showNotification
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.models.NoticeShowedModel
import ru.dravitix.sisdn.models.SystemNotificationModel
import ru.dravitix.sisdn.preferences.AppPreferences

class AlarmNoticeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra throws at the !! and malformed JSON throws from decodeFromString, and
        // both happen before any coroutine starts.
        val systemNotificationModel =
            Json.decodeFromString<SystemNotificationModel>(
                SystemNotificationModel.serializer(),
                intent.getStringExtra("systemNotificationModel")!!
            )

        val di = CoreKoin.di
        val appPreferences = di.get<AppPreferences>()

        // onReceive returns as soon as this is launched, and the work is not tied to the receiver.
        GlobalScope.launchIO {
            sendSystemNotification(
                model = systemNotificationModel,
                context = context,
                appPreferences = appPreferences
            )
        }
    }
}

private const val NOTICES_CHANNEL_ID = "notices"
private const val NOTICES_CHANNEL_NAME = "Напоминания"

/**
 * Being internal, other code in this module can lock the same mutex.
 */
internal val noticesMutex = Mutex()

/**
 * Shows the reminder in the system tray (a tap brings up the activity set in Alarm) and adds it,
 * unviewed, to the top of the current user's notices list.
 */
@OptIn(ExperimentalTime::class)
suspend fun sendSystemNotification(
    model: SystemNotificationModel,
    context: Context,
    appPreferences: AppPreferences
) {
    // model.id serves as the request code, so different ids get separate PendingIntents.
    val contentIntent = PendingIntent.getActivity(
        context,
        model.id,
        Intent(context, Alarm.requireActivityClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
        PendingIntent.FLAG_IMMUTABLE
    )
    showNotification(
        context = context,
        chanelId = NOTICES_CHANNEL_ID,
        name = NOTICES_CHANNEL_NAME,
        noticeId = model.id,
        smallIcon = model.type.notificationDrawableRes,
        contentTitle = context.getString(model.type.titleRes),
        contentText = model.description,
        contentIntent = contentIntent,
        autoCancel = true
    )
    // The time recorded is when the notice is shown, in the device's current time zone.
    val notice = NoticeShowedModel(
        id = model.id,
        dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
        description = model.description,
        drawableRes = model.type.drawableRes
    )
    noticesMutex.withLock {
        // Reading and writing under one lock means two notices arriving together both end up in
        // the list. New entries go first, so [B, A] becomes [C, B, A], and ids are not checked for
        // duplicates.
        appPreferences.setNoticesShowed(listOf(notice) + appPreferences.getNoticesShowed())
    }
}
