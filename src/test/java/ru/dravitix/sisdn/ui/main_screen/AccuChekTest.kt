package ru.dravitix.sisdn.ui.main_screen

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.ui.login.logIn

/** As DevicesTest, from the start, for an Accu-Chek Instant glucometer. */
@RunWith(RobolectricTestRunner::class)
class AccuChekTest : DeviceTest() {
    /**
     * The SDK's Accu-Chek connector bonds, reads the serial and model, subscribes to the
     * measurements, their context and the record access control point, and asks for all records;
     * the record's glucose is sent as an observation of the patient's program and shown on the card.
     */
    @Test
    fun accuChekGlucoseReachesTheServerAndTheCard() {
        program("9110000003", "Глюкоза", "Accu-Chek Instant", "AC-0000003")
        val meter = glucoseServiceMeter("meter+03", "C0:AC:C0:00:00:03", "AC-0000003")
        val activity = logIn("9110000003")
        saveDevice(meter)

        glucoseShown(activity)
    }
}
