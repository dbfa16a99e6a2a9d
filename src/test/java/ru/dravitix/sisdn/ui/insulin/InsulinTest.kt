package ru.dravitix.sisdn.ui.insulin

import org.junit.After
import org.junit.Assert.assertEquals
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
import stubs.server.StandInServer

/** The insulin entry from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class InsulinTest {
    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /**
     * The dose wheel starts at 0,0 and Save waits for a dose above zero even once the occasion and
     * the medicine (with its type) are chosen; the dose turned on the wheel is then shown on the
     * day's diary and sent as an insulin record keyed by medicine and type.
     */
    @Test
    fun insulinIsSavedShownAndSent() {
        val a = logIn("9001234567")
        a.openEntry("Инсулин")
        assertEquals(listOf("99", "0", "1", ",", "9", "0", "1"), Screen.texts(a).take(7)) // 0,0 in the middle
        Screen.click(a, "Ужин")
        Screen.click(a, "Выбрать")
        Screen.frames(1500)
        Screen.click(a, "Короткого действия")
        Screen.frames(1500)
        assertTrue(Screen.texts(a).toString(), Screen.texts(a).containsAll(listOf("Короткого действия", "Фиасп")))
        assertFalse("no dose yet", Screen.enabled(a, "Сохранить"))
        Screen.turn(a, 7, 0)
        Screen.turn(a, 5, 1)
        assertEquals(listOf("6", "7", "8", ",", "4", "5", "6"), Screen.texts(a).take(7))
        assertTrue(Screen.enabled(a, "Сохранить"))
        Screen.click(a, "Сохранить")
        Screen.frames(3000)
        assertTrue(Screen.texts(a).toString(), a.shows("7.5 Ед"))
        assertTrue(Screen.texts(a).toString(), "Фиасп" in Screen.texts(a))
        val sent = Screen.waitFor(a) { StandInServer.diaries().isNotEmpty() }.let { StandInServer.diaries() }
        assertTrue(sent.toString(), sent.size == 1 && "\"code\":\"6\"" in sent[0] &&
            "\"value\":{\"Фиасп (короткого действия)\":\"7.5 Ед\",\"type\":\"insulin\"}" in sent[0])
    }
}
