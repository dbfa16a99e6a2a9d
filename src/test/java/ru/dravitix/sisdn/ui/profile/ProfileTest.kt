package ru.dravitix.sisdn.ui.profile

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.login.keys
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import stubs.server.StandInServer

/** "Профиль" on the main screen: the profile opens. */
fun Activity.openProfile() {
    assertTrue(Screen.texts(this).toString(), shows("Профиль"))
    Screen.click(this, "Профиль")
    assertTrue(Screen.texts(this).toString(), shows("Выйти из аккаунта"))
}

/**
 * A later start of the app in a new process, through the PIN: the session that the app keeps in
 * memory (IstokService: the programs, the records sent) is new and empty, what it stored stays.
 */
fun startThroughPin(pin: String = "1234"): Activity {
    val koin: Koin = CoreKoin.di
    koin.declare(IstokService(RuntimeEnvironment.getApplication(), koin.get<SatelliteOnlinePrefs>()), allowOverride = true)
    val activity = Screen.start()
    assertTrue(Screen.texts(activity).toString(), activity.shows("Введите ПИН-код"))
    activity.keys(pin)
    return activity
}

/** The profile from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val phone = "9302223344"
    private val program = "Дистанционное наблюдение за показателями уровня глюкозы крови"

    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /**
     * The sheet keeps a height above 250 out, and is not saved with an e-mail that is no address;
     * the name saved shows on the card, and name, height and e-mail in the sheet on a later start.
     */
    @Test
    fun personalDataIsEditedSavedAndAWrongValueKeptOut() {
        val a = logIn(phone)
        a.openProfile()
        Screen.click(a, "+7 (930) 222 33 44")
        assertTrue(Screen.texts(a).toString(), a.shows("Городская поликлиника № 1"))
        Screen.type(a, "Иванов Иван Иванович", 0)
        Screen.type(a, "251", 2) // 0 name, 1 birthday, 2 height, 3 e-mail
        assertFalse(Screen.texts(a).toString(), "251" in Screen.texts(a))
        Screen.type(a, "180", 2)
        Screen.type(a, "ivanov", 3)
        Screen.click(a, "Сохранить")
        Screen.frames()
        assertTrue("not saved: " + Screen.texts(a), Screen.texts(a).containsAll(listOf("Иванов Иван Иванович", "180", "ivanov")))
        Screen.type(a, "ivanov@mail.example", 3)
        Screen.click(a, "Сохранить")
        val card = Screen.waitFor(a) { "Медицинская организация" !in it && "Иванов Иван Иванович" in it }
        assertEquals(card.toString(), listOf("Иванов Иван Иванович"), card.filter { "Иванов" in it })

        val b = startThroughPin()
        b.openProfile()
        assertTrue(Screen.texts(b).toString(), b.shows("Иванов Иван Иванович"))
        Screen.click(b, "Иванов Иван Иванович")
        assertTrue(Screen.texts(b).toString(), b.shows("ivanov@mail.example"))
        assertTrue(Screen.texts(b).toString(), "180" in Screen.texts(b))
    }

    /**
     * The monitoring program and the medical organisation come from the server after the SMS code,
     * and on a later start through the PIN too: that start asks the server for the programs.
     */
    @Test
    fun programsAndOrganisationComeFromTheServerOnTheSmsAndThePinStart() {
        val a = logIn(phone)
        a.openProfile()
        assertTrue(Screen.texts(a).toString(), a.shows(program))

        val asked = StandInServer.requests().count { "/concierge/api/pm " in it }
        val b = startThroughPin()
        assertTrue(Screen.texts(b).toString(), b.shows("Калькулятор болюса"))
        assertEquals(asked + 1, StandInServer.requests().count { "/concierge/api/pm " in it })
        b.openProfile()
        assertTrue(Screen.texts(b).toString(), b.shows(program))
        Screen.click(b, "+7 (930) 222 33 44")
        assertTrue(Screen.texts(b).toString(), b.shows("Городская поликлиника № 1"))
    }
}
