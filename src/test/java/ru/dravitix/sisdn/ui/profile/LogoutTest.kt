package ru.dravitix.sisdn.ui.profile

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import stubs.server.StandInServer

/** Logging out from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    private val phone = "9303334455"
    private val error = "Не удалось выйти. Проверьте подключение к интернету"

    @Before
    fun server() { StandInServer.start(); StandInServer.reset() }

    @After
    fun end() = Screen.endProcess()

    /** The server ends the session, the local data goes: the login screen, on this start and the next. */
    @Test
    fun logoutEndsTheSessionAndTheNextStartShowsTheLogin() {
        val a = logIn(phone)
        a.openProfile()
        Screen.click(a, "Выйти из аккаунта")
        val login = a.getString(R.string.auth_login_send_code)
        assertTrue(Screen.texts(a).toString(), a.shows(login))
        assertTrue(StandInServer.requests().toString(), StandInServer.requests().any { "/concierge/login/logout -> 200" in it })
        val next = Screen.start()
        assertTrue(Screen.texts(next).toString(), next.shows(login))
    }

    /** A server that can't be reached, or that refuses (it knows the session no more), leaves the user in the profile with the error. */
    @Test
    fun anUnreachableOrRefusingServerLeavesTheUserInTheProfile() {
        val a = logIn(phone)
        a.openProfile()
        StandInServer.stop()
        try {
            Screen.click(a, "Выйти из аккаунта")
            assertTrue(Screen.texts(a).toString(), a.shows(error))
        } finally {
            StandInServer.start()
        }
        assertTrue(Screen.texts(a).contains("Выйти из аккаунта"))

        StandInServer.reset()
        Screen.waitFor(a) { error !in it } // the first toast goes
        Screen.click(a, "Выйти из аккаунта")
        assertTrue(Screen.texts(a).toString(), a.shows(error))
        assertTrue(Screen.texts(a).contains("Выйти из аккаунта"))
    }
}
