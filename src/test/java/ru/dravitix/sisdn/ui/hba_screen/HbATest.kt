package ru.dravitix.sisdn.ui.hba_screen

import android.app.Activity
import org.junit.After
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class HbATest {
    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /**
     * A reading typed as "6,5" and dated the day before (the day after on the 1st) on the date
     * wheel is shown in that day's diary and sent as an HbA1c record (code 9) of that day.
     */
    @Test
    fun hbA1c() {
        val a = logIn("9001234511").apply { openEntry("Гликированный гемоглобин") }
        val today = LocalDate.now()
        val day = if (today.dayOfMonth == 1) today.plusDays(1) else today.minusDays(1)
        Screen.type(a, "6,5")
        Screen.clickOver(a, today.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
        Screen.frames(500)
        Screen.turn(a, day.dayOfMonth - today.dayOfMonth, 0) // the day wheel
        Screen.click(a, "OK")
        Screen.click(a, "Сохранить")
        Screen.frames(3000)
        Screen.click(a, day.dayOfMonth.toString())
        assertTrue(Screen.texts(a).toString(), a.shows("6.5 %"))
        assertTrue(Screen.texts(a).toString(), "HbA1c" in Screen.texts(a))
        val record = serverRecord("{\"Гликированный гемоглобин\":\"6.5 %\"}")
        assertNotNull(StandInServer.diaries().toString(), record)
        assertEquals("9", record!!.getString("code"))
        assertTrue(record.toString(), record.getString("start").startsWith(day.toString()))
    }

    /** Save stays disabled while the reading is empty or zero (saveIsEnabled: value > 0). */
    @Test
    fun saveNeedsPositiveReading() {
        val a = logIn("9001234512").apply { openEntry("Гликированный гемоглобин") }
        assertFalse(Screen.enabled(a, "Сохранить"))
        Screen.type(a, "0")
        assertFalse(Screen.enabled(a, "Сохранить"))
        Screen.type(a, "5.9")
        assertTrue(Screen.enabled(a, "Сохранить"))
        Screen.type(a, "")
        assertFalse(Screen.enabled(a, "Сохранить"))
    }
}
