package ru.dravitix.sisdn.ui.main_screen

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.ui.login.logIn
import stubs.device.StandInDevice

/** As DevicesTest, from the start, for an A&D UA-651 tonometer. */
@RunWith(RobolectricTestRunner::class)
class AndTonometerTest : DeviceTest() {
    /**
     * The SDK's A&D connector asks for the device information (this one gives none and the
     * connector goes on), sets the tonometer's clock and turns on the Blood Pressure Measurement
     * indications; the record it sends before it turns off goes to the server and the pressure card.
     */
    @Test
    fun andPressureReachesTheServerAndTheCard() {
        program("9110000006", "Давление", "AND UA-911BT-C", "C0:0A:D0:00:00:06")
        val clock = "233bf001-5a34-1b6d-975c-000d5690abe4"
        val pressure = "00001810-0000-1000-8000-00805f9b34fb"
        lateinit var tonometer: StandInDevice
        tonometer = StandInDevice("A&D_UA-651_06", "C0:0A:D0:00:00:06").value("233bf000-5a34-1b6d-975c-000d5690abe4", clock)
            .onSubscribe(pressure, "00002a35-0000-1000-8000-00805f9b34fb") {
                Thread { Thread.sleep(1_000); tonometer.off() }.start() // it turns off once it has sent
                listOf(bloodPressureRecord())
            }
            .advertise()
        val activity = logIn("9110000006")
        saveDevice(tonometer)

        pressureShown(activity)
        assertTrue(tonometer.written.toString(), tonometer.written.any { it.first == clock })
    }
}
