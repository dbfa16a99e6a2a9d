package ru.dravitix.sisdn.ui.main_screen

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sisdn.ui.login.logIn
import stubs.device.StandInDevice

/** As DevicesTest, from the start, for a tonometer. */
@RunWith(RobolectricTestRunner::class)
class TonometerTest : DeviceTest() {
    /**
     * Sber tonometer (the SDK's Jamr connector, GATT service 18F0): it sends its measurement once
     * the phone subscribes, then turns off; the pressure and pulse are sent as an observation of
     * the patient's tonometer program and shown on the pressure card.
     */
    @Test
    fun sberTonometerPressureReachesTheServerAndTheCard() {
        program("9110000002", "Давление", "Сбер Здоровье", "BPM-0000002")
        val at = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MINUTE, -5) }
        val record = ByteArray(20).also {
            it[4] = 0x1C; it[6] = 128.toByte(); it[8] = 82; it[12] = 71
            it[14] = (at.get(java.util.Calendar.YEAR) - 2000).toByte(); it[15] = (at.get(java.util.Calendar.MONTH) + 1).toByte()
            it[16] = at.get(java.util.Calendar.DAY_OF_MONTH).toByte(); it[17] = at.get(java.util.Calendar.HOUR_OF_DAY).toByte()
            it[18] = at.get(java.util.Calendar.MINUTE).toByte()
        }
        val service = "000018f0-0000-1000-8000-00805f9b34fb"
        lateinit var tonometer: StandInDevice
        tonometer = StandInDevice("BPM-0000002", "C0:5B:E2:00:00:02")
            .onSubscribe(service, "00002af0-0000-1000-8000-00805f9b34fb") {
                Thread { Thread.sleep(1_000); tonometer.off() }.start() // it turns off once it has sent
                listOf(record)
            }
            .advertise()
        val activity = logIn("9110000002")
        saveDevice(tonometer)

        pressureShown(activity)
    }
}
