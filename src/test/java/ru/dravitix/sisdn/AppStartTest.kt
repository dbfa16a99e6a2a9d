/*
 * Starts the app under Robolectric, after starting StandInServer, and checks that MainActivity's
 * first screen shows the login title and the send-code text.
 */
package ru.dravitix.sisdn

import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import stubs.server.StandInServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun end() = Screen.endProcess()

    @Test
    fun startShowsTheLoginScreen() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val title = app.getString(R.string.auth_login)
        // Polls for up to ten seconds until the title appears. The texts it returns also label
        // each assertion, so a failure prints what the screen showed.
        val shown = Screen.waitFor(activity) { title in it }
        assertTrue("shown: $shown", title in shown)
        assertTrue("shown: $shown", app.getString(R.string.auth_login_send_code) in shown)
    }
}
