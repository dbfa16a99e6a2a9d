package ru.dravitix.sisdn.ui.main_screen

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import stubs.server.StandInServer
import java.time.LocalDate

/** The main screen and its "+" menu from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val phone = "9001234567"

    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /**
     * Today's week and (empty) diary, the bolus calculator of the active program, the profile.
     * "+" offers the six entries, and one chosen opens its screen.
     */
    @Test
    fun mainScreenShowsTheDayAndThePlusMenuOpensAnEntry() {
        val activity = logIn(phone)
        val shown = Screen.texts(activity)
        for (text in listOf(LocalDate.now().dayOfMonth.toString(), "Калькулятор болюса", "Профиль"))
            assertTrue(shown.toString(), text in shown)

        Screen.click(activity, activity.getString(R.string.main_screen_add_measurement))
        Screen.frames(1500)
        val menu = Screen.texts(activity)
        for (title in listOf("Инсулин", "Приём пищи", "Физическая активность", "Лекарства", "Вес", "Гликированный гемоглобин"))
            assertTrue(menu.toString(), title in menu)
        Screen.click(activity, "Вес")
        assertTrue(Screen.texts(activity).toString(), activity.shows("ВЕС РЕБЕНКА, кг"))
    }

    /** A patient without an active monitoring program is told so, and is offered no bolus calculator. */
    @Test
    fun aPatientWithoutAnActiveProgramIsToldSo() {
        StandInServer.setPrograms("+7$phone", emptyList())
        val message = RuntimeEnvironment.getApplication().getString(R.string.main_screen_no_active_monitoring_program_message)
        val activity = logIn(phone, arrival = message)
        Screen.click(activity, "OK")
        assertTrue(Screen.texts(activity).toString(), activity.shows("За этот день записей нет"))
        assertFalse("Калькулятор болюса" in Screen.texts(activity))
    }
}
