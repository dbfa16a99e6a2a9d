package ru.dravitix.sisdn.ui.profile

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import stubs.device.StandInDevice
import stubs.server.StandInServer

/**
 * A device added from the start: a Satellite Online meter (in its own JVM: the meter's class keeps the
 * first app's preferences for the process).
 */
@RunWith(RobolectricTestRunner::class)
class AddSatelliteOnlineTest {
    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /**
     * The PIN from the meter's screen is asked; the meter gives its serial only after that PIN,
     * and the serial is the one a new patient's program lists: the meter is kept and shown.
     */
    @Test
    fun satelliteOnlineIsAddedWithThePinFromItsScreen() {
        StandInDevice.phone()
        val uart = "6e400001-b5a3-f393-e0a9-e50e24dcca9e"
        val rx = "6e400003-b5a3-f393-e0a9-e50e24dcca9e"
        var pinTaken = false
        val meter = StandInDevice("Satellite Online 01", "C0:5A:7E:11:00:01").value(uart, rx)
            .onWrite(uart, "6e400002-b5a3-f393-e0a9-e50e24dcca9e") { bytes ->
                val command = String(bytes)
                if (command.startsWith("pin.")) pinTaken = command == "pin.4321"
                val reply = if (!pinTaken) "enter pincode first" else if (command == "serial") "ser.SO-0000001" else null
                listOfNotNull(reply?.let { rx to it.toByteArray() })
            }
            .advertise()
        val a = logIn("9400000020")
        a.findDevice("Satellite Online", "Satellite Online 01")
        Screen.click(a, "Модель (Satellite Online 01)")
        assertTrue(Screen.texts(a).toString(), a.shows("Введите PIN-код с экрана устройства"))
        Screen.type(a, "4321")
        Screen.click(a, "OK")
        assertTrue(Screen.texts(a).toString(), a.shows("Устройство Satellite Online добавлено"))
        assertEquals(listOf(meter.address), savedDevices())
        Screen.click(a, "Закрыть")
        assertTrue(Screen.texts(a).toString(), Screen.waitFor(a) { "Устройство Satellite Online добавлено" !in it }.contains("Модель (Satellite Online 01)"))
    }
}
