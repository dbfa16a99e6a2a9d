package ru.dravitix.sisdn.ui.main_screen

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command
import ru.DaldeTec.SDK.devicesync.bluetooth.packet.Packet
import ru.DaldeTec.SDK.devicesync.bluetooth.packet.PacketsBuilder
import ru.dravitix.sisdn.ui.login.logIn
import stubs.device.StandInDevice
import java.util.TimeZone

/** As DevicesTest, from the start, for a OneTouch Select Plus Flex glucometer. */
@RunWith(RobolectricTestRunner::class)
class OneTouchTest : DeviceTest() {
    /**
     * The SDK's OneTouch connector reads the serial and model, subscribes to the bridge, sets the
     * meter's clock, reads its record counters and its one record (122 mg/dL five minutes ago,
     * 6.8 mmol/L); the glucose reaches the server and the card.
     */
    @Test
    fun oneTouchGlucoseReachesTheServerAndTheCard() {
        program("9110000005", "Глюкоза", "OneTouch Select Plus Flex", "ZV0000005")
        val meter = oneTouch()
        val activity = logIn("9110000005")
        saveDevice(meter)

        glucoseShown(activity)
    }

    /**
     * A meter that answers each command packet on the bridge with its acknowledgement and a frame
     * (status 6 = success, as the SDK's parser reads it): clock (11) set, one record (counters 7
     * and 4), the record at index 0 (8): seconds since 2000 of its local time, value, then
     * indicator, type, battery, read flag and error.
     */
    private fun oneTouch(): StandInDevice {
        val bridge = "af9df7a1-e595-11e3-96b4-0002a5d5c51b"
        val tx = "af9df7a3-e595-11e3-96b4-0002a5d5c51b"
        val info = "0000180a-0000-1000-8000-00805f9b34fb"
        val at = System.currentTimeMillis() - 300_000
        val seconds = (at + TimeZone.getDefault().getOffset(at) - 946_684_800_000L) / 1000
        val record = byteArrayOf(seconds.toByte(), (seconds shr 8).toByte(), (seconds shr 16).toByte(), (seconds shr 24).toByte(),
            122, 0, 0, 0, 80, 0, 0)
        return StandInDevice("OneTouch 05", "C0:07:70:00:00:05")
            .value(bridge, "af9df7a2-e595-11e3-96b4-0002a5d5c51b").value(bridge, tx)
            .value(info, "00002a25-0000-1000-8000-00805f9b34fb", "ZV0000005".toByteArray())
            .value(info, "00002a24-0000-1000-8000-00805f9b34fb", "OneTouch Select Plus Flex".toByteArray())
            .onWrite(bridge, "af9df7a2-e595-11e3-96b4-0002a5d5c51b") { packet ->
                if (packet.size == 1) return@onWrite emptyList() // the phone's acknowledgement
                val answer = when (packet[5].toInt()) { // the command's type (the frame's byte 4)
                    7, 4 -> byteArrayOf(1, 0)
                    8 -> record
                    else -> ByteArray(0)
                }
                listOf(tx to Packet(packet).ack) + PacketsBuilder(Command(6, answer).buildFrame()).packets.map { tx to it.data }
            }
            .manufacturerData(0x01A5, byteArrayOf(1, 0))
            .advertise()
    }
}
