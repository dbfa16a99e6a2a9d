package ru.dravitix.sisdn.ui.login

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dravitix.sisdn.MainActivity
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.Screen
import stubs.server.StandInServer

/** The login jobs from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val phone = "9001234567"
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    private fun Activity.shows(text: String) =
        Screen.waitFor(this) { shown -> shown.any { text in it } }.any { text in it }

    /** J1: a 10-digit phone and "send" open a session on the server and show the code's confirmation with its countdown. */
    @Test
    fun sendCodeOpensTheConfirmation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val send = app.getString(R.string.auth_login_send_code)
        assertTrue(activity.shows(send))
        Screen.type(activity, phone)
        Screen.click(activity, send)
        assertTrue(Screen.texts(activity).toString(), activity.shows("Отправить код повторно через"))
        assertEquals(6, StandInServer.lastCode("+7$phone").length)
    }
}
