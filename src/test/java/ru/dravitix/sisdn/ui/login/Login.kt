package ru.dravitix.sisdn.ui.login

import android.app.Activity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.Screen
import stubs.server.StandInServer

/** Steps of the login jobs, shared by the tests that need a logged-in user. */

/** Whether [text] is shown, waiting for it as [Screen.waitFor] does. */
fun Activity.shows(text: String) =
    Screen.waitFor(this) { shown -> shown.any { text in it } }.any { text in it }

/** Types a 10-digit [phone] on the login screen and sends it; the confirmation opens. */
fun Activity.sendCode(phone: String) {
    val send = RuntimeEnvironment.getApplication().getString(R.string.auth_login_send_code)
    assertTrue(Screen.texts(this).toString(), shows(send))
    Screen.type(this, phone)
    Screen.click(this, send)
    assertTrue(Screen.texts(this).toString(), shows("Отправить код повторно через"))
    Screen.frames() // the confirmation slides in over the login form before the code is typed
}

/** Taps the keypad's digits of [pin], then lets the pin pager turn. */
fun Activity.keys(pin: String) {
    Screen.frames(500) // the keypad's page settles first, as it does before a finger reaches it
    pin.forEach { Screen.click(this, it.toString()); Thread.sleep(300) }
    Screen.frames()
}

/**
 * From the start: the code the stand-in server issued for [phone], then [pin] made twice;
 * the main screen then shows [arrival] (a dialog over it shows only its own texts).
 */
fun logIn(phone: String, pin: String = "1234", arrival: String = "За этот день записей нет"): Activity {
    val activity = Screen.start()
    activity.sendCode(phone)
    Screen.type(activity, StandInServer.lastCode("+7$phone"))
    assertTrue(Screen.texts(activity).toString(), activity.shows("Придумайте ПИН-код"))
    activity.keys(pin)
    assertTrue(Screen.texts(activity).toString(), activity.shows("Повторите ПИН-код"))
    activity.keys(pin)
    assertTrue(Screen.texts(activity).toString(), activity.shows(arrival))
    return activity
}

/** "+" on the main screen, then the entry [title] of its menu. */
fun Activity.openEntry(title: String) {
    Screen.click(this, getString(R.string.main_screen_add_measurement))
    Screen.frames(1500)
    Screen.click(this, title)
    Screen.frames(1500)
}

/** The diary record the stand-in server got with this [value] object (the send is queued: waits up to 20 s). */
fun serverRecord(value: String): JSONObject? {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        StandInServer.diaries().map(::JSONObject).firstOrNull { it.getJSONObject("value").toString() == value }?.let { return it }
        Screen.frames(200)
    }
    return null
}
