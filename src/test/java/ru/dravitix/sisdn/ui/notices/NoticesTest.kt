package ru.dravitix.sisdn.ui.notices

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import androidx.activity.ComponentActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.di.sdkCoreUserNameProvider
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.ui.login.keys
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import ru.dravitix.sisdn.ui.profile.addReminder
import ru.dravitix.sisdn.ui.profile.alarmsSet
import ru.dravitix.sisdn.ui.profile.momentsLeftThisWeek
import ru.dravitix.sisdn.ui.profile.until
import stubs.server.StandInServer

/** Notices from the start (the reminders that fire write them), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NoticesTest {
    private val phone = "9201234567"

    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
        // the user allowed notifications
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun end() = Screen.endProcess()

    /** Fires the reminder's first alarm, as the alarm manager does, and waits for its notification. */
    private fun fire() {
        val app = RuntimeEnvironment.getApplication()
        val alarm = alarmsSet { it.size == momentsLeftThisWeek() }.first()
        shadowOf(app.getSystemService(AlarmManager::class.java)).fireAlarm(alarm)
        val tray = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(until { tray.allNotifications.isNotEmpty() })
    }

    /** The count on the main screen's bell (null: none), once it is [expected] or the wait is over. */
    private fun Activity.badge(expected: String?): String? {
        val bell = { shown: List<String> ->
            shown.getOrNull(shown.indexOf("Личные данные и настройки") + 1)?.takeIf { it.all(Char::isDigit) }
        }
        return bell(Screen.waitFor(this) { "Личные данные и настройки" in it && bell(it) == expected })
    }

    /**
     * A fired reminder is counted on the main screen's bell; the bell lists it; tapped, it is
     * viewed and no longer counted; its cross deletes it.
     */
    @Test
    fun aFiredReminderIsCountedListedViewedAndDeleted() {
        val a = logIn(phone)
        a.addReminder("Сахар", "Натощак")
        fire()
        (a as ComponentActivity).onBackPressedDispatcher.onBackPressed() // back to the main screen
        Screen.frames()
        assertEquals("1", a.badge("1"))

        Screen.clickAfter(a, "Профиль", 1) // the bell
        assertTrue(Screen.texts(a).toString(), a.shows("Сахар\nНатощак"))
        Screen.click(a, "Сахар\nНатощак")
        val stored = CoreKoin.di.get<AppPreferences>()
        assertTrue("viewed", until { runBlocking { stored.getNoticesShowed().single().isViewed } })
        a.onBackPressedDispatcher.onBackPressed()
        Screen.frames()
        assertEquals(null, a.badge(null))

        Screen.clickAfter(a, "Профиль", 1)
        assertTrue(Screen.texts(a).toString(), a.shows("Сахар\nНатощак"))
        Screen.clickAfter(a, "Сахар\nНатощак", 1) // its cross
        Screen.frames()
        assertFalse(Screen.texts(a).toString(), "Сахар\nНатощак" in Screen.texts(a))
    }

    /**
     * The process ends; Android starts it again for the alarm with the Application alone, no
     * activity. The notice still goes to the user who set the reminder: logged in again, they see
     * it counted on the bell.
     */
    @Test
    fun aReminderFiredWithNoActivityReachesItsUser() {
        val a = logIn(phone)
        a.addReminder("Сахар", "Натощак")
        alarmsSet { it.size == momentsLeftThisWeek() }

        Screen.endProcess()
        sdkCoreUserNameProvider = { null } // as a new process has it
        // nor has it the old one's files open
        (Class.forName("androidx.datastore.core.FileStorage").getDeclaredField("activeFiles")
            .apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        RuntimeEnvironment.getApplication().onCreate()
        fire()

        // The user opens the app and enters the PIN
        val again = Screen.start()
        assertTrue(Screen.texts(again).toString(), again.shows("Введите ПИН-код"))
        again.keys("1234")
        assertEquals("1", again.badge("1"))
    }
}
