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
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) { StandInServer.diaries().lastOrNull()?.let { return JSONObject(it) }; Screen.frames(200) }
        throw AssertionError("no diary record on the server")
    }

    /** J7 with bread units on the wheel, yesterday's date and an occasion. */
    @Test
    fun meal() {
        val a = logIn("9001234567")
        a.openEntry("Приём пищи")
        assertFalse("no occasion, 0 ХЕ", Screen.enabled(a, "Сохранить"))
        Screen.click(a, "Ужин")
        assertFalse("0 ХЕ", Screen.enabled(a, "Сохранить"))
        Screen.turn(a, 3, 0)
        Screen.turn(a, 25, 1) // 03.25
        val chip = Screen.texts(a).first { it.matches(Regex("\\d\\d:\\d\\d, .*")) }
        Screen.click(a, chip)
        Screen.frames(1000)
        Screen.turn(a, -1, -1) // the date wheel: yesterday
        assertTrue(Screen.enabled(a, "Сохранить"))
        Screen.click(a, "Сохранить")
        assertTrue(Screen.texts(a).toString(), a.shows("За этот день записей нет"))
        val yesterday = LocalDate.now().minusDays(1)
        Screen.click(a, yesterday.dayOfMonth.toString())
        assertTrue(Screen.texts(a).toString(), a.shows("3.25 ХЕ"))
        assertTrue(Screen.texts(a).toString(), "Ужин" in Screen.texts(a))
        val r = record()
        assertEquals("3.25", r.getJSONObject("value").getString("BreadUnit"))
        assertEquals(yesterday, OffsetDateTime.parse(r.getString("start")).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate())
    }

    /**
     * An own product made in the picker's sheet (every value given) is kept and offered again; picked with
     * a quantity, it gives the meal the bread units and nutrients of that quantity, and the server gets them.
     */
    @Test
    fun products() {
        val a = logIn("9001234567")
        a.openEntry("Приём пищи")
        Screen.clickAfter(a, "Продукты")
        Screen.frames(1500)
        Screen.click(a, "Новый продукт")
        Screen.frames(1500)
        Screen.type(a, "Хлеб", 1)
        assertFalse("no carbohydrates", Screen.enabled(a, "Добавить"))
        Screen.type(a, "48", 2) // g per 100 g
        Screen.type(a, "8", 4) // proteins
        Screen.frames(500)
        assertFalse("no calories, fats", Screen.enabled(a, "Добавить"))
        Screen.type(a, "250", 3)
        Screen.type(a, "2", 5)
        Screen.frames(500)
        assertTrue(Screen.texts(a).toString(), Screen.enabled(a, "Добавить"))
        Screen.click(a, "Добавить")
        Screen.frames(1500)
        (a as ComponentActivity).onBackPressedDispatcher.onBackPressed() // leaves the picker unused
        Screen.frames(1500)
        Screen.clickAfter(a, "Продукты")
        Screen.frames(1500)
        Screen.type(a, "хле")
        assertTrue(Screen.texts(a).toString(), a.shows("4.0 ХЕ")) // offered again, per 100 g: 48 / 12
        Screen.clickAfter(a, "Хлеб")
        Screen.frames(1000)
        assertFalse("no quantity", Screen.enabled(a, "Сохранить"))
        Screen.type(a, ".5")
        assertFalse("below 1", Screen.enabled(a, "Сохранить"))
        Screen.type(a, "150")
        Screen.click(a, "Сохранить")
        Screen.frames(1500)
        Screen.click(a, "Завтрак")
        Screen.frames(500)
        val meal = Screen.texts(a)
        assertTrue(meal.toString(), meal.containsAll(listOf("Хлеб", "У 72.0 г", "Б 12.0 г")))
        assertTrue("6.00 ХЕ on the wheel: $meal", Screen.enabled(a, "Сохранить") && "06" in meal)
        Screen.click(a, "Сохранить")
        assertTrue(Screen.texts(a).toString(), a.shows("6.0 ХЕ")) // 150 g at 4 ХЕ per 100 g
        val v = record().getJSONObject("value")
        assertEquals("6.0", v.getString("BreadUnit"))
        assertEquals("72.0", v.getString("Carbohydrates"))
        assertEquals("12.0", v.getString("Proteins"))
        assertEquals("3.0", v.getString("Fats"))
    }
}
