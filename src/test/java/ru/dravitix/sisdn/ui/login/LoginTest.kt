package ru.dravitix.sisdn.ui.login

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.Screen
import stubs.server.StandInServer

/** The login jobs from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val phone = "9001234567"

    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /** A 10-digit phone and "send" open a session on the server and show the confirmation. */
    @Test
    fun sendCodeOpensTheConfirmation() {
        Screen.start().sendCode(phone)
        assertEquals(6, StandInServer.lastCode("+7$phone").length)
    }

    /** A wrong code is refused by the server; the one it issued leads to the PIN keypad. */
    @Test
    fun wrongCodeIsRefusedAndTheIssuedOneLeadsToThePin() {
        val activity = Screen.start()
        activity.sendCode(phone)
        val code = StandInServer.lastCode("+7$phone")
        Screen.type(activity, if (code == "000000") "111111" else "000000")
        assertTrue(activity.shows("Указан неверный код подтверждения"))
        Screen.type(activity, code)
        assertTrue(Screen.texts(activity).toString(), activity.shows("Не помню\nПИН"))
    }
}
