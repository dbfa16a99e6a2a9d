package ru.dravitix.sisdn.ui.pin_code

import android.content.Intent
import android.net.ConnectivityManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.keys
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.sendCode
import ru.dravitix.sisdn.ui.login.shows
import stubs.server.StandInServer

/** The PIN from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PinCodeTest {
    private val phone = "9001234567"

    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /**
     * A repeat that differs is reported, the same one saves the PIN and opens the main screen.
     * The next start asks for that PIN, refuses a wrong one and accepts it; "forgot PIN" leads
     * back to the login by SMS, on this start and the next.
     */
    @Test
    fun pinIsMadeThenAskedForOnTheNextStart() {
        val activity = Screen.start()
        activity.sendCode(phone)
        Screen.type(activity, StandInServer.lastCode("+7$phone"))
        assertTrue(Screen.texts(activity).toString(), activity.shows("Придумайте ПИН-код"))
        activity.keys("1234")
        assertTrue(Screen.texts(activity).toString(), activity.shows("Повторите ПИН-код"))
        activity.keys("1235")
        assertTrue(Screen.texts(activity).toString(), activity.shows("ПИН-коды не совпадают"))
        activity.keys("1234")
        assertTrue(Screen.texts(activity).toString(), activity.shows("За этот день записей нет"))

        val again = Screen.start()
        assertTrue(Screen.texts(again).toString(), again.shows("Введите ПИН-код"))
        again.keys("4321")
        assertTrue(Screen.texts(again).toString(), again.shows("Неверный ПИН-код"))
        again.keys("1234")
        assertTrue(Screen.texts(again).toString(), again.shows("За этот день записей нет"))

        // A forgotten PIN is dropped: the phone is confirmed by SMS again.
        val forgot = Screen.start()
        assertTrue(forgot.shows("Введите ПИН-код"))
        Screen.click(forgot, "Не помню\nПИН")
        assertTrue(Screen.texts(forgot).toString(), forgot.shows(forgot.getString(R.string.auth_login_send_code)))
        val next = Screen.start()
        assertTrue(Screen.texts(next).toString(), next.shows(next.getString(R.string.auth_login_send_code)))
    }

    /**
     * Android starts the process with the Application alone (for an alarm, say), before the SDK's
     * device side has started; the network returning then (its queue is resent) does not stop it.
     * The user then opens the app, and the PIN opens the main screen.
     */
    @Test
    fun theNetworkReturningInANewProcessBeforeAnyScreen() {
        logIn(phone)
        Screen.endProcess()
        // a new process has none of the old one's files open
        (Class.forName("androidx.datastore.core.FileStorage").getDeclaredField("activeFiles")
            .apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        RuntimeEnvironment.getApplication().onCreate()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Screen.frames()
        val again = Screen.start()
        assertTrue(Screen.texts(again).toString(), again.shows("Введите ПИН-код"))
        again.keys("1234")
        assertTrue(Screen.texts(again).toString(), again.shows("За этот день записей нет"))
    }
}
