/*
 * Builds, posts and cancels Android notifications. Each build first creates or updates a
 * high-importance channel with the given id and name. Then it sets only the optional fields that
 * were passed. showNotification builds the notification and posts it under noticeId.
 * closeNotification cancels by that same id.
 */
package ru.dravitix.core.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.graphics.Bitmap

/**
 * Registers the channel on every call before returning a builder bound to it. NotificationChannel
 * and this Builder constructor both need API 26 or later.
 */
private fun getNotificationBuilder(
    context: Context,
    chanelId: String,
    name: String
): Notification.Builder {
    val notificationManager =
        context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    val channel = NotificationChannel(chanelId, name, NotificationManager.IMPORTANCE_HIGH)
    notificationManager.createNotificationChannel(channel)

    return Notification.Builder(context, chanelId)
}

fun getNotification(
    context: Context,
    chanelId: String,
    name: String,
    smallIcon: Int,
    largeIcon: Bitmap? = null,
    contentTitle: String? = null,
    contentText: String? = null,
    progress: Boolean = false,
    actions: List<Notification.Action> = emptyList(),
    contentIntent: PendingIntent? = null,
    autoCancel: Boolean? = null
): Notification {
    // Small icon is the only display field always set. The fields below are applied only when they
    // are non-null, non-empty or true.
    val notification = getNotificationBuilder(context, chanelId, name)
        .setSmallIcon(smallIcon)

    largeIcon?.let { notification.setLargeIcon(it) }
    contentTitle?.let { notification.setContentTitle(contentTitle) }
    contentText?.let { notification.setContentText(contentText) }
    if (progress) {
        // Indeterminate bar, so the max of 100 and current 0 have no visible effect.
        notification.setProgress(100, 0, true)
    }
    if (actions.isNotEmpty()) {
        notification.setActions(*actions.toTypedArray())
    }
    contentIntent?.let { notification.setContentIntent(contentIntent) }
    // A null autoCancel leaves the builder's default untouched.
    autoCancel?.let { notification.setAutoCancel(it) }

    return notification.build()
}

fun showNotification(
    context: Context,
    chanelId: String,
    name: String,
    noticeId: Int,
    smallIcon: Int,
    largeIcon: Bitmap? = null,
    contentTitle: String? = null,
    contentText: String? = null,
    progress: Boolean = false,
    actions: List<Notification.Action> = emptyList(),
    contentIntent: PendingIntent? = null,
    autoCancel: Boolean? = null
) {
    val notificationManager =
        context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    // Posting again with the same noticeId replaces the shown notification.
    notificationManager.notify(
        noticeId,
        getNotification(
            context, chanelId, name, smallIcon, largeIcon, contentTitle, contentText,
            progress, actions, contentIntent, autoCancel
        )
    )
}

fun closeNotification(
    context: Context,
    noticeId: Int
) {
    val notificationManager =
        context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    // Removes the notification that was posted under this noticeId.
    notificationManager.cancel(noticeId)
}
