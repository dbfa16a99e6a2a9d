package ru.dravitix.sisdn.ui.main_screen

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.ui.login.logIn

/** As DevicesTest, from the start, for a Contour Plus One glucometer. */
@RunWith(RobolectricTestRunner::class)
class ContourTest : DeviceTest() {
    /**
     * The SDK's Contour connector reads the serial and model, subscribes to the measurements, their
     * context and the meter's clock, sets the clock, then asks the record access control point for
     * all records; the record's glucose reaches the server and the card.
     */
    @Test
    fun contourGlucoseReachesTheServerAndTheCard() {
        program("9110000004", "Глюкоза", "Contour Plus One", "CP-0000004")
        val clock = "00001026-0002-11E2-9E96-0800200C9A66"
        val meter = glucoseServiceMeter("Contour7804H04", "C0:C0:17:00:00:04", "CP-0000004") {
            value("00000000-0002-11E2-9E96-0800200C9A66", clock)
        }
        val activity = logIn("9110000004")
        saveDevice(meter)

        glucoseShown(activity)
        assertTrue(meter.written.toString(), meter.written.any { it.first.equals(clock, ignoreCase = true) && it.second.size == 10 })
    }
}
