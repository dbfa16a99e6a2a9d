/*
 * Checks the meal entry end to end: Save stays off until there are both an occasion and bread
 * units, the wheels set 3.25 ХЕ and the date chip moves the meal to yesterday. After saving, the
 * meal shows on yesterday's diary, not today's, and the server gets a record with that value and
 * date.
 */
package ru.dravitix.sisdn.ui.meal

import android.app.Activity
import androidx.activity.ComponentActivity
import org.json.JSONObject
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
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class MealTest {
    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /** The value map of the diary record the stand-in server got (the send is queued). */
    private fun record(): JSONObject {
        // Polls for up to 20 s, rendering 200 frames between checks, so the queued send has time
        // to arrive.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) { StandInServer.diaries().lastOrNull()?.let { return JSONObject(it) }; Screen.frames(200) }
        throw AssertionError("no diary record on the server")
    }

    /** A meal with bread units on the wheel, yesterday's date and an occasion. */
    @Test
    fun meal() {
        val a = logIn("9001234567")
        a.openEntry("Приём пищи")
        // Save needs both an occasion and a non-zero amount, so it is checked as each one is
        // added.
        assertFalse("no occasion, 0 ХЕ", Screen.enabled(a, "Сохранить"))
        Screen.click(a, "Ужин")
        assertFalse("0 ХЕ", Screen.enabled(a, "Сохранить"))
        Screen.turn(a, 3, 0)
        Screen.turn(a, 25, 1) // 03.25
        // The chip is found by its "hh:mm, …" shape, because its text depends on the current time.
        val chip = Screen.texts(a).first { it.matches(Regex("\\d\\d:\\d\\d, .*")) }
        Screen.click(a, chip)
        Screen.frames(1000)
        Screen.turn(a, -1, -1) // the date wheel: yesterday
        assertTrue(Screen.enabled(a, "Сохранить"))
        Screen.click(a, "Сохранить")
        // Today's diary stays empty because the meal was dated yesterday.
        assertTrue(Screen.texts(a).toString(), a.shows("За этот день записей нет"))
        val yesterday = LocalDate.now().minusDays(1)
        Screen.click(a, yesterday.dayOfMonth.toString())
        assertTrue(Screen.texts(a).toString(), a.shows("3.25 ХЕ"))
        assertTrue(Screen.texts(a).toString(), "Ужин" in Screen.texts(a))
        val r = record()
        assertEquals("3.25", r.getJSONObject("value").getString("BreadUnit"))
        // The start time is moved into the system zone before its date is taken, so the server's
        // offset cannot shift the day.
        assertEquals(yesterday, OffsetDateTime.parse(r.getString("start")).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate())
    }
}
