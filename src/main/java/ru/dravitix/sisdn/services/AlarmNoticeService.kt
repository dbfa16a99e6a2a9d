/*
 * Rebuilds the exact wake-up alarms for the saved notices each time the service is started.
 * onStartCommand reads the notices and the stored alarm ids from AppPreferences on a background
 * coroutine. It cancels each stored alarm and clears the list. It then schedules one broadcast to
 * AlarmNoticeReceiver for each day and time of each notice that still lies ahead this week,
 * recording each new id. The stored id list is what lets the next run cancel this run's alarms, so
 * an id must be added there whenever its alarm is set.
 */
package ru.dravitix.sisdn.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import java.util.Calendar

import kotlin.time.Clock.System
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.models.HourMinuteTime
import ru.dravitix.sdk_core.services.mLogger
import ru.dravitix.sisdn.models.SystemNotificationModel
import ru.dravitix.sisdn.preferences.AppPreferences

class AlarmNoticeService : Service() {

    private val scope = CoroutineScope(Job() + Dispatchers.IO)

    override fun onBind(p0: Intent?): IBinder? {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        mLogger("AlarmNoticeService", "destroyed")
        super.onDestroy()
        scope.cancel()
    }

    @OptIn(ExperimentalTime::class, DelicateCoroutinesApi::class)
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The work runs in GlobalScope, not in scope, so cancelling scope in onDestroy does not
        // stop a rebuild already under way; onStartCommand itself returns at once.
        GlobalScope.launch(Dispatchers.IO) {
            val appPreferences = CoreKoin.di.get<AppPreferences>()
            val notices = appPreferences.getNotices()
            val currentAlarms = appPreferences.getAlarms()

            val now = System.now()

            // Drop every alarm scheduled earlier before rebuilding them from the notices
            currentAlarms.forEach {
                // This intent has no extras yet still matches the scheduled one: PendingIntent
                // identity compares the request code and the intent's component, action, data and
                // categories, not its extras.
                val newIntent = Intent(this@AlarmNoticeService, AlarmNoticeReceiver::class.java)
                val pendingIntent =
                    PendingIntent.getBroadcast(
                        this@AlarmNoticeService,
                        it.toInt(),
                        newIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                alarmManager.cancel(pendingIntent)
            }

            // Clearing only after all cancels leaves the list holding just the ids this run adds
            // below.
            appPreferences.clearAlarms()

            for (notice in notices) {
                val selectedDays = notice.selectedDays
                val selectedTime = notice.selectedTimes
                for (day in selectedDays)
                    for (time in selectedTime) {
                        // Calendar days run 1 to 7, so eight slots per notice id keep the days of
                        // different notices apart; id 10 with day 2 gives 82.
                        val newId = notice.id * 8 + day.numberInCalendar
                        // One request code and model id per day and time of the notice: its minute
                        // of the week, counted after the notice id (id 10, day 2, 9:30 gives
                        // (80 + 2) * 1440 + 9 * 60 + 30 = 118650).
                        val id = (newId * 24 + time.hour) * 60 + time.minute
                        val alarmTime = HourMinuteTime(time.hour, time.minute)
                        val model = SystemNotificationModel(
                            id, notice.type, alarmTime, notice.title + "\n" + notice.desc
                        )
                        // Starts from the current moment in the default time zone; setting
                        // DAY_OF_WEEK stays within the current week, whose first day follows the
                        // locale, so a day earlier in that week lands in the past.
                        val calendar: Calendar = Calendar.getInstance().apply {
                            set(Calendar.DAY_OF_WEEK, day.numberInCalendar)
                            set(Calendar.HOUR_OF_DAY, time.hour)
                            set(Calendar.MINUTE, time.minute)
                            set(Calendar.SECOND, 0)
                            set(Calendar.MILLISECOND, 0)
                        }
                        val calendarTimeInMillis: Long = calendar.timeInMillis
                        // Only moments still ahead in the current week get an alarm
                        if (calendarTimeInMillis > now.toEpochMilliseconds()) {
                            // The id is stored before the alarm is set, so the next run can cancel
                            // it.
                            appPreferences.addAlarm(id)
                            val i: Intent =
                                Intent(this@AlarmNoticeService, AlarmNoticeReceiver::class.java).apply {
                                    putExtra(
                                        "systemNotificationModel", Json.encodeToString(
                                            SystemNotificationModel.serializer(),
                                            value = model
                                        )
                                    )
                                }
                            // UPDATE_CURRENT: an existing pending intent of this id takes the new text
                            val pIntent: PendingIntent = PendingIntent.getBroadcast(
                                this@AlarmNoticeService,
                                model.id,
                                i,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            // A one-shot exact alarm that fires even while the device idles;
                            // nothing here repeats it, so later weeks need another run of this
                            // service.
                            alarmManager.setExactAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP, calendarTimeInMillis, pIntent
                            )
                        }
                    }
            }
        }

        // If the process is killed, the system does not recreate the service to redeliver this
        // command.
        return START_NOT_STICKY
    }
}
