package ru.dravitix.sisdn.ui.profile

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.services.AlarmNoticeService
import ru.dravitix.sisdn.ui.login.shows
import ru.dravitix.sisdn.ui.login.logIn
import stubs.server.StandInServer
import java.time.LocalTime
import java.util.Calendar

/** Lets the main looper and the app's background work run until [done] holds (10 s at most). */
fun until(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) Screen.frames(100)
    return done()
}

/**
 * In the profile: a new reminder named [title] (with [desc]) of the first type at 23:59 on
 * every day. "Создать" waits for a name, a time and a day.
 */
fun Activity.addReminder(title: String, desc: String) {
    Screen.click(this, "Профиль")
    assertTrue(Screen.texts(this).toString(), shows("Напоминания"))
    Screen.clickAfter(this, "Напоминания") // the card's "+"
    assertTrue(Screen.texts(this).toString(), shows("Новое напоминание"))
    Screen.type(this, title, 0)
    Screen.type(this, desc, 1)
    addTime()
    assertFalse("no day", Screen.enabled(this, "Создать"))
    listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс").forEach { Screen.click(this, it) }
    assertTrue(Screen.enabled(this, "Создать"))
    Screen.clickAfter(this, "23:59", 1) // the time's cross
    assertFalse("no time", Screen.enabled(this, "Создать"))
    Thread.sleep(1500) // the add-time button takes one tap in 1.5 s
    addTime()
    Screen.type(this, " ", 0)
    assertFalse("no name", Screen.enabled(this, "Создать"))
    Screen.type(this, title, 0)
    Screen.click(this, "Создать")
    Screen.frames()
}

/** In the reminder's sheet: adds the time 23:[minute] on the time wheels; the add-time button comes after [times] times. */
fun Activity.addTime(minute: Int = 59, times: Int = 0) {
    Screen.clickAfter(this, "Время", 2 * times) // the add-time button, after each time's row and cross
    assertTrue(Screen.texts(this).toString(), shows("OK"))
    val now = LocalTime.now() // where the wheels start
    if (now.hour < 23) Screen.turn(this, 23 - now.hour, 0)
    if (now.minute != minute) Screen.turn(this, minute - now.minute, 1)
    Screen.click(this, "OK")
    Screen.frames()
}

/** The reminder's text that [alarm] carries to the receiver. */
@Suppress("DEPRECATION") // the shadow's field: it has no public getter
fun text(alarm: ScheduledAlarm): String = shadowOf(alarm.operation).savedIntent.getStringExtra("systemNotificationModel")!!

/** Runs the alarm service that the app last started, as Android does, until the alarms set meet [done]; gives them. */
fun alarmsSet(done: (List<ScheduledAlarm>) -> Boolean): List<ScheduledAlarm> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
    val met = until {
        generateSequence { app.nextStartedService }.lastOrNull()
            ?.let { Robolectric.buildService(AlarmNoticeService::class.java, it).create().startCommand(0, 1) }
        done(alarms.scheduledAlarms)
    }
    assertTrue(alarms.scheduledAlarms.map(::text).toString(), met)
    return alarms.scheduledAlarms
}

/** The moments at 23:[minute] still ahead in this week: the days after today, and today before then. */
fun momentsLeftThisWeek(minute: Int = 59): Int = Calendar.getInstance().let {
    (it.firstDayOfWeek + 6 - it[Calendar.DAY_OF_WEEK]).mod(7) + if (LocalTime.now() < LocalTime.of(23, minute)) 1 else 0
}

/** Reminders from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
        // the user allowed notifications
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun end() = Screen.endProcess()

    /**
     * A reminder added in the profile is listed and gets an exact alarm for each of its moments
     * still ahead this week; edited, its alarms carry the new name; fired, it is shown as a
     * notification; deleted, its alarms go.
     */
    @Test
    fun reminderIsAddedEditedFiredAndDeleted() {
        val a = logIn("9101234567")
        a.addReminder("Сахар", "Натощак")
        assertTrue(Screen.texts(a).toString(), a.shows("Сахар"))
        val left = momentsLeftThisWeek()
        val alarms = alarmsSet { it.size == left }
        for (alarm in alarms) {
            assertTrue(text(alarm), "Сахар\\nНатощак" in text(alarm))
            assertTrue(alarm.getType() == AlarmManager.RTC_WAKEUP && alarm.isAllowWhileIdle())
            val at = Calendar.getInstance().apply { timeInMillis = alarm.getTriggerAtMs() }
            assertEquals(listOf(23, 59), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
        }

        Screen.clickAfter(a, "Сахар") // the pencil
        assertTrue(Screen.texts(a).toString(), a.shows("Сохранить"))
        assertFalse("nothing changed yet", Screen.enabled(a, "Сохранить"))
        Screen.type(a, "Сахар утром", 0)
        Screen.click(a, "Сохранить")
        assertTrue(Screen.texts(a).toString(), a.shows("Сахар утром"))
        val edited = alarmsSet { it.size == left && it.all { alarm -> "Сахар утром\\nНатощак" in text(alarm) } }

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AlarmManager::class.java)).fireAlarm(edited.first())
        val tray = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(until { tray.allNotifications.isNotEmpty() })
        val shown = tray.allNotifications.single().extras
        assertEquals("Измерение", shown.getCharSequence("android.title").toString())
        assertEquals("Сахар утром\nНатощак", shown.getCharSequence("android.text").toString())

        Screen.clickAfter(a, "Напоминания", 1) // the reminder's cross
        Screen.frames()
        assertFalse(Screen.texts(a).toString(), "Сахар утром" in Screen.texts(a))
        alarmsSet { it.isEmpty() }
    }

    /**
     * Each day and time of a reminder keeps its own alarm: with 23:58 added to 23:59, a day's
     * 23:58 stays set beside the day before's 23:59 (their day, hour and minute add up alike).
     */
    @Test
    fun everyMomentOfAReminderHasItsAlarm() {
        val a = logIn("9101234567")
        a.addReminder("Сахар", "Натощак")
        alarmsSet { it.size == momentsLeftThisWeek() }
        Screen.clickAfter(a, "Сахар") // the pencil
        Thread.sleep(1500) // the add-time button takes one tap in 1.5 s
        a.addTime(58, 1)
        assertTrue(Screen.texts(a).toString(), a.shows("23:58"))
        Screen.click(a, "Сохранить")
        alarmsSet { it.size == momentsLeftThisWeek() + momentsLeftThisWeek(58) }
    }
}
