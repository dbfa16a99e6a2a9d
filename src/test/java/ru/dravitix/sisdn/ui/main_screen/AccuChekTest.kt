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

/** J19b from the start, as DevicesTest, for an Accu-Chek Instant glucometer. */
@RunWith(RobolectricTestRunner::class)
class AccuChekTest {
    @Before
    fun server() {
        StandInDevice.phone()
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /**
     * The SDK's Accu-Chek connector bonds, reads the serial and model, subscribes to the
     * measurements, their context and the record access control point, and asks for all records;
     * the record's glucose is sent as an observation of the patient's program and shown on the card.
     */
    @Test
    fun accuChekGlucoseReachesTheServerAndTheCard() {
        StandInServer.setPrograms("+79110000003", listOf(mapOf("status" to "active", "description" to "Глюкоза",
            "modelName" to "Accu-Chek Instant", "serial" to "AC-0000003")))
        val meter = glucoseServiceMeter("meter+03", "C0:AC:C0:00:00:03", "AC-0000003")
        val activity = logIn("9110000003")
        saveDevice(meter)

        assertNotNull(StandInServer.observations().toString(), serverObservation("6.8"))
        assertTrue(Screen.texts(activity).toString(), activity.shows("В норме"))
        assertTrue(Screen.texts(activity).toString(), "6.8" in Screen.texts(activity))
    }
}
