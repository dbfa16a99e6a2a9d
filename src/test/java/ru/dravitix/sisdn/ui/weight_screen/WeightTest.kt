package ru.dravitix.sisdn.ui.weight_screen

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.openEntry
import ru.dravitix.sisdn.ui.login.serverRecord
import ru.dravitix.sisdn.ui.login.shows
import stubs.server.StandInServer
import java.time.LocalDate

/** The weight entry from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WeightTest {
    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /**
     * A weight is saved only once one is typed; it shows on today's diary and as the last weight,
     * not on another day, and reaches the server as a weight record.
     */
    @Test
    fun weightIsSavedShownOnItsDayAndSent() {
        val activity = logIn("9001234567")
        activity.openEntry("Вес")
        assertFalse(Screen.enabled(activity, "Сохранить"))
        Screen.type(activity, "72.5")
        assertTrue(Screen.enabled(activity, "Сохранить"))
        Screen.click(activity, "Сохранить")
        Screen.frames(3000)
        assertTrue(Screen.texts(activity).toString(), activity.shows("72.5 кг"))
        assertNotNull(StandInServer.diaries().toString(), serverRecord("{\"Вес\":\"72.5 кг.\"}"))

        Screen.click(activity, LocalDate.now().minusDays(1).dayOfMonth.toString())
        assertTrue(Screen.texts(activity).toString(), activity.shows("За этот день записей нет"))
    }

    /** A record sent with an expired access token meets a 401; the SDK refreshes the token and sends it again. */
    @Test
    fun aRecordRefusedForAnExpiredTokenIsSentAfterTheRefresh() {
        val activity = logIn("9001234567")
        StandInServer.expireAccessTokens()
        activity.openEntry("Вес")
        Screen.type(activity, "80")
        Screen.click(activity, "Сохранить")
        assertNotNull(StandInServer.requests().toString(), serverRecord("{\"Вес\":\"80.0 кг.\"}"))
        assertTrue(StandInServer.requests().toString(), StandInServer.requests().any { "observation" in it && "401" in it })
    }
}
