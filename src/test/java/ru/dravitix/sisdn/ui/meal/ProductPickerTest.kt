package ru.dravitix.sisdn.ui.meal

import androidx.activity.ComponentActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.openEntry
import ru.dravitix.sisdn.ui.login.shows
import stubs.server.StandInServer

/** The meal's product picker, in its own JVM: what it leaves on the meal screen outlives the test. */
@RunWith(RobolectricTestRunner::class)
class ProductPickerTest {
    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /**
     * An own product made in the picker's sheet (every value given) is kept and offered again; picked with
     * a quantity, it gives the meal the nutrients of that quantity.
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
        val meal = Screen.texts(a)
        assertTrue(meal.toString(), meal.containsAll(listOf("Хлеб", "У 72.0 г", "Б 12.0 г", "Ж 3.0 г")))
    }
}
