package ru.dravitix.sisdn.ui.activeness

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.openEntry
import ru.dravitix.sisdn.ui.login.serverRecord
import ru.dravitix.sisdn.ui.login.shows
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ActivenessTest {
    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /** 1 h 30 min of training set on the wheels is shown in today's diary and sent as an
     * activity record (code 5) with the chosen intensity. */
    @Test
    fun activeness() {
        val a = logIn("9001234521").apply { openEntry("Физическая активность") }
        Screen.turn(a, 1, 0) // hours 00 → 01
        Screen.turn(a, 30, 1) // minutes 00 → 30
        Screen.click(a, "Тренировка")
        Screen.frames(500)
        Screen.click(a, "Сохранить")
        Screen.frames(3000)
        assertTrue(Screen.texts(a).toString(), a.shows("1 ч. 30 мин."))
        assertTrue(Screen.texts(a).toString(), "Активность" in Screen.texts(a))
        val record = serverRecord("{\"Время активности\":\"1 ч. 30 мин.\",\"Интенсивность\":\"Тренировка\"}")
        assertNotNull(StandInServer.diaries().toString(), record)
        assertEquals("5", record!!.getString("code"))
    }

    /** Save stays disabled until an intensity is chosen (saveIsEnabled checks only the intensity). */
    @Test
    fun saveNeedsIntensity() {
        val a = logIn("9001234522").apply { openEntry("Физическая активность") }
        assertFalse(Screen.enabled(a, "Сохранить"))
        Screen.click(a, "Работа")
        Screen.frames(500)
        assertTrue(Screen.enabled(a, "Сохранить"))
    }
}
