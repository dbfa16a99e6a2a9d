package ru.dravitix.sisdn.ui.medicine

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.openEntry
import ru.dravitix.sisdn.ui.login.shows
import ru.dravitix.sisdn.ui.profile.until
import stubs.server.StandInServer

/** The medicine entry from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MedicineTest {
    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /**
     * Two medicines picked from the catalogue (one found by search, with a coupled dose) and an
     * occasion: Save waits for both a medicine and an occasion; each medicine is then shown on the
     * day's diary and reaches the server as its own record with the chosen dose.
     */
    @Test
    fun medicinesAreSavedShownAndSent() {
        val a = logIn("9001234567")
        a.openEntry("Лекарства")
        assertFalse(Screen.enabled(a, "Сохранить"))
        Screen.clickAfter(a, "Лекарства") // the add button beside the list's title
        Screen.frames(1500)
        Screen.clickAfter(a, "Метформин")
        Screen.frames(500)
        Screen.click(a, "850.0 мг")
        Screen.frames(1500)
        assertFalse("no occasion yet", Screen.enabled(a, "Сохранить"))
        Screen.clickAfter(a, "Лекарства")
        Screen.frames(1500)
        Screen.type(a, "метформин")
        Screen.frames(1000)
        Screen.clickAfter(a, "Ситаглиптин + Метформин")
        Screen.frames(500)
        Screen.click(a, "50.0 мг + 1000.0 мг")
        Screen.frames(1500)
        Screen.click(a, "Обед") // the occasion is chosen on the model's own coroutine
        assertTrue(Screen.texts(a).toString(), until { Screen.enabled(a, "Сохранить") })
        Screen.click(a, "Сохранить")
        Screen.frames(3000)
        assertTrue(Screen.texts(a).toString(), a.shows("50.0 мг + 1000.0 мг"))
        assertTrue(Screen.texts(a).toString(), Screen.texts(a).containsAll(listOf("Метформин", "850.0 мг", "Ситаглиптин + Метформин")))
        val sent = Screen.waitFor(a) { StandInServer.diaries().size >= 2 }.let { StandInServer.diaries() }
        assertTrue(sent.toString(), sent.size == 2 && sent.all { "\"code\":\"6\"" in it })
        assertTrue(sent.toString(), sent.any { "\"value\":{\"Метформин\":\"850.0 мг\",\"type\":\"medicines\"}" in it })
        assertTrue(sent.toString(), sent.any { "\"value\":{\"Ситаглиптин + Метформин\":\"50.0 мг + 1000.0 мг\",\"type\":\"medicines\"}" in it })
    }
}
