/*
 * Base service with helpers for subclasses to build calendar times and to set or cancel exact
 * wake-up alarms that broadcast a notice to a receiver. The notice travels as JSON in an intent
 * extra. Its id is the pending-intent request code, which lets setAlarm and cancelAlarm address
 * the same alarm.
 */
package ru.dravitix.sisdn.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.IBinder
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import ru.dravitix.sisdn.models.SystemNotificationModel

open class AlarmsBaseService : Service() {

    /**
     * This scope is cancelled in onDestroy, so any work running in it stops when the service does.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)

    override fun onBind(p0: Intent?): IBinder = TODO("Not yet implemented")

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Moves to the given weekday within the current calendar week without rolling forward. For
     * example, Calendar.MONDAY, 9, 30 gives that week's Monday at 09:30:00.000, which may already
     * be past.
     */
    protected fun getCalendar(dayOfWeek: Int, hour: Int, minute: Int): Calendar =
        Calendar.getInstance().apply {
            set(Calendar.DAY_OF_WEEK, dayOfWeek)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

    protected fun getCalendar(year: Int, dayOfYear: Int, hour: Int, minute: Int): Calendar =
        Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.DAY_OF_YEAR, dayOfYear)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

    private fun getIntent(
        receiver: BroadcastReceiver,
        notice: SystemNotificationModel
    ): Intent =
        Intent(this, receiver::class.java).apply {
            // Only the receiver's class is used, and the notice is serialized to JSON under
            // SYSTEM_NOTIFICATION.
            putExtra(SYSTEM_NOTIFICATION, Json.encodeToString<SystemNotificationModel>(notice))
        }

    private fun getPendingIntent(
        receiver: BroadcastReceiver,
        notice: SystemNotificationModel
    ): PendingIntent =
        PendingIntent.getBroadcast(
            this,
            notice.id,
            getIntent(receiver, notice),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    protected fun cancelAlarm(alarmManager: AlarmManager, receiver: BroadcastReceiver, alarmId: Int) {
        // Extras are ignored when pending intents are matched, so the same id and receiver class
        // find the alarm that setAlarm created.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            alarmId,
            Intent(this, receiver::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(pendingIntent)
    }

    protected fun setAlarm(
        alarmManager: AlarmManager,
        receiver: BroadcastReceiver,
        timeInMillis: Long,
        notice: SystemNotificationModel
    ) {
        // Fires at the exact wall-clock time and wakes the device, even while it is idle.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            timeInMillis,
            getPendingIntent(receiver, notice)
        )
    }

    companion object {
        const val SYSTEM_NOTIFICATION = "systemNotificationModel"
        const val DOCTOR_THERAPY_TIMES = "doctorTherapyTimes"
    }
}
