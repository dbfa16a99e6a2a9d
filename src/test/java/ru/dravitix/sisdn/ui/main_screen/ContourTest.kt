package ru.dravitix.sisdn.ui.main_screen

import org.junit.After
import org.junit.Assert.assertNotNull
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

/** J19b from the start, as DevicesTest, for a Contour Plus One glucometer. */
@RunWith(RobolectricTestRunner::class)
class ContourTest {
    @Before
    fun server() {
        StandInDevice.phone()
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /**
     * The SDK's Contour connector reads the serial and model, subscribes to the measurements, their
     * context and the meter's clock, sets the clock, then asks the record access control point for
     * all records; the record's glucose reaches the server and the card.
     */
    @Test
    fun contourGlucoseReachesTheServerAndTheCard() {
        StandInServer.setPrograms("+79110000004", listOf(mapOf("status" to "active", "description" to "Глюкоза",
            "modelName" to "Contour Plus One", "serial" to "CP-0000004")))
        val clock = "00001026-0002-11E2-9E96-0800200C9A66"
        val meter = glucoseServiceMeter("Contour7804H04", "C0:C0:17:00:00:04", "CP-0000004") {
            value("00000000-0002-11E2-9E96-0800200C9A66", clock)
        }
        val activity = logIn("9110000004")
        saveDevice(meter)

        assertNotNull(StandInServer.observations().toString(), serverObservation("6.8"))
        assertTrue(meter.written.toString(), meter.written.any { it.first.equals(clock, ignoreCase = true) && it.second.size == 10 })
        assertTrue(Screen.texts(activity).toString(), activity.shows("В норме"))
        assertTrue(Screen.texts(activity).toString(), "6.8" in Screen.texts(activity))
    }
}
