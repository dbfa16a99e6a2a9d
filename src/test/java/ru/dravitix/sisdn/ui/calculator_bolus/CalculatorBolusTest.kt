package ru.dravitix.sisdn.ui.calculator_bolus

import org.junit.After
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
import ru.dravitix.sisdn.ui.profile.openProfile
import ru.dravitix.sisdn.ui.profile.startThroughPin
import stubs.server.StandInServer
import java.util.Collections

/** The bolus calculator from the start, with the target values of the profile, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CalculatorBolusTest {
    private val phone = "9301112233"

    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /**
     * Target values edited in the profile's sheet (a diabetes type chip shows as chosen) are saved
     * and shown on the card. After a restart through the PIN the calculator takes its coefficients
     * from them, the current glucose from the glucose card, and counts the insulin dose given
     * before the restart as active: 4 ХЕ × 1.5 + (9 − 5) / 2 − 7.5 = 0.5 ЕД.
     */
    @Test
    fun bolusIsCalculatedFromTheTargetValuesTheLastGlucoseAndTheLastDose() {
        val a = logIn(phone)
        a.openEntry("Инсулин")
        Screen.click(a, "Ужин")
        Screen.click(a, "Выбрать")
        Screen.frames(1500)
        Screen.click(a, "Короткого действия")
        Screen.frames(1500)
        Screen.turn(a, 7, 0)
        Screen.turn(a, 5, 1)
        Screen.click(a, "Сохранить")
        assertTrue(Screen.texts(a).toString(), a.shows("7.5 Ед"))
        assertNotNull(serverRecord("{\"Фиасп (короткого действия)\":\"7.5 Ед\",\"type\":\"insulin\"}"))
        StandInServer.addObservation("+7$phone", "Glucose", "9.0")

        a.openProfile()
        Screen.clickAfter(a, "Целевые показатели")
        assertTrue(Screen.texts(a).toString(), a.shows("Изменение целевых показателей"))
        val type = "Сахарный диабет 1 типа"
        assertFalse(Screen.selected(a, type))
        Screen.click(a, type)
        Screen.frames()
        assertTrue("the tapped chip shows as chosen", Screen.selected(a, type))
        Screen.slide(a, -2, 2f) // insulin sensitivity
        Screen.slide(a, -1, 1.5f) // carbohydrate coefficient
        Screen.click(a, "Сохранить")
        val card = Screen.waitFor(a) { "Изменение целевых показателей" !in it && it.containsAll(listOf(type, "2.0", "1.5")) }
        assertTrue(card.toString(), "Изменение целевых показателей" !in card && card.containsAll(listOf(type, "2.0", "1.5")))

        val b = startThroughPin()
        assertTrue(Screen.texts(b).toString(), b.shows("9.0"))
        Screen.click(b, "Калькулятор болюса")
        // the model loads the last dose, then the glucose and the coefficients, before they show
        val loaded = Screen.waitFor(b) { it.containsAll(listOf("Рассчитать", "1.5", "2.0", "9.0")) }
        assertTrue(loaded.toString(), loaded.containsAll(listOf("Рассчитать", "1.5", "2.0", "9.0")))
        Screen.type(b, "4", 3)
        Screen.type(b, "5", 4)
        Screen.type(b, "24", 5)
        Screen.click(b, "Рассчитать")
        val shown = Screen.waitFor(b) { "0.5 ЕД" in it }
        // each field's value, then its label; each result's label, then its value
        for (part in listOf(listOf("1.5", "Углеводный коэффициент", "", "2.0", "Чувствительность к инсулину", "", "9.0",
            "Текущий уровень глюкозы, ммоль/л"),
            listOf("Доза инсулина", "0.5 ЕД", "Пищевой болюс", "6.0 ЕД", "Корректирующий болюс", "2.0 ЕД", "Активный инсулин", "7.5 ЕД")))
            assertTrue(shown.toString(), Collections.indexOfSubList(shown, part) >= 0)
    }

    /** With no glucose measured there is no corrective dose: 4 ХЕ × 1.5 = 6.0 ЕД, not less. */
    @Test
    fun bolusWithoutAGlucoseMeasurementHasNoCorrectiveDose() {
        val a = logIn(phone)
        a.openProfile()
        Screen.clickAfter(a, "Целевые показатели")
        Screen.slide(a, -2, 2f) // insulin sensitivity
        Screen.slide(a, -1, 1.5f) // carbohydrate coefficient
        Screen.click(a, "Сохранить")
        Screen.waitFor(a) { "Изменение целевых показателей" !in it && it.containsAll(listOf("2.0", "1.5")) }

        val b = startThroughPin()
        Screen.click(b, "Калькулятор болюса")
        val loaded = Screen.waitFor(b) { it.containsAll(listOf("Рассчитать", "1.5", "2.0")) }
        assertTrue(loaded.toString(), loaded.containsAll(listOf("Рассчитать", "1.5", "2.0")))
        Screen.type(b, "4", 3)
        Screen.type(b, "5", 4)
        Screen.type(b, "24", 5)
        Screen.click(b, "Рассчитать")
        val shown = Screen.waitFor(b) { "Корректирующий болюс" in it }
        for (part in listOf(listOf("Доза инсулина", "6.0 ЕД"), listOf("Корректирующий болюс", "0.0 ЕД")))
            assertTrue(shown.toString(), Collections.indexOfSubList(shown, part) >= 0)
    }
}
