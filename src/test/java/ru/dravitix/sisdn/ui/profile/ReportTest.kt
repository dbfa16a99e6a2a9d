package ru.dravitix.sisdn.ui.profile

import android.content.Intent
import android.net.Uri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import stubs.server.StandInServer

/** Reporting a problem from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /** The intent the app starts once a topic is picked, and the text of the log file that it shares. */
    private fun shared(): Pair<Intent, String> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue("a send intent", until { app.peekNextStartedActivity() != null })
        val started = app.nextStartedActivity
        val send = if (started.action == Intent.ACTION_CHOOSER) started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!! else started
        assertEquals(Intent.ACTION_SEND, send.action)
        val log = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        return send to RuntimeEnvironment.getApplication().contentResolver.openInputStream(log)!!.reader().readText()
    }

    /**
     * "Версия" → "Электронная почта" → a topic: the report (topic, phone, monitoring program) is
     * written to the log, and the log file goes to the support address by a send intent; "MAX" →
     * a topic: the same for the MAX messenger.
     */
    @Test
    fun theReportIsLoggedAndTheLogFileIsSharedByEmailOrMax() {
        val a = logIn("9301234567")
        Screen.click(a, "Профиль")
        assertTrue(Screen.texts(a).toString(), a.shows("Версия 1.1.0"))
        Screen.clickAfter(a, "Версия 1.1.0") // opens the card
        assertTrue(Screen.texts(a).toString(), a.shows("Электронная почта"))

        Screen.click(a, "Электронная почта")
        assertTrue(Screen.texts(a).toString(), a.shows("Сопряжение с прибором"))
        Screen.click(a, "Сопряжение с прибором")
        val (email, log) = shared()
        assertEquals("support@helpdesk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        for (line in listOf("по E-mail.", "Тема: Сопряжение с прибором.", "Номер телефона: 9301234567.", "Satellite Online"))
            assertTrue(log, line in log)

        ShadowDialog.getLatestDialog().onBackPressed() // the topics dialog closes
        Screen.click(a, "MAX")
        assertTrue(Screen.texts(a).toString(), a.shows("Другое"))
        Screen.click(a, "Другое")
        val (max, log2) = shared()
        assertEquals("ru.oneme.app", max.`package`)
        assertTrue(log2, "по Max.\n" in log2 && "Тема: Другое." in log2)
    }
}
