package ru.dravitix.sisdn.ui.main_screen

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import stubs.device.StandInDevice

/** As DevicesTest, from the start, for an Omron M4 Intelli IT tonometer. */
@RunWith(RobolectricTestRunner::class)
class OmronTest : DeviceTest() {
    /**
     * The SDK's Omron connector connects once the advertisement says the tonometer is in -P- mode
     * (its manufacturer data: a byte, the state 0x09, the record count), writes the current time,
     * turns on the Blood Pressure Measurement indications and, when the tonometer ends the link,
     * sends the record as an observation of the program; it shows on the pressure card.
     */
    @Test
    fun omronPressureReachesTheServerAndTheCard() {
        program("9110000007", "Давление", "OMRON M4 Intelli IT", "OM-0000007")
        val time = "00002a2b-0000-1000-8000-00805f9b34fb"
        val pressure = "00001810-0000-1000-8000-00805f9b34fb"
        lateinit var tonometer: StandInDevice
        tonometer = StandInDevice("BLEsmart_00000007", "C0:0E:00:00:00:07").value(pressure, "00002a35-0000-1000-8000-00805f9b34fb")
            .value("00001805-0000-1000-8000-00805f9b34fb", time)
            .onSubscribe(pressure, "00002a35-0000-1000-8000-00805f9b34fb") {
                Thread { Thread.sleep(1_000); tonometer.off() }.start() // it ends the link once it has sent
                listOf(bloodPressureRecord())
            }
            .manufacturerData(526, byteArrayOf(1, 0x09, 1))
            .advertise()
        val activity = logIn("9110000007")
        saveDevice(tonometer)

        pressureShown(activity)
        assertTrue(tonometer.written.toString(), tonometer.written.any { it.first == time && it.second.size == 10 })
    }
}
