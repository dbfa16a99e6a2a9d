package ru.dravitix.sisdn.ui.main_screen

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.di.SdkCoreKoin
import ru.dravitix.sdk_core.preferences.SatelliteOnlinePrefs
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import ru.dravitix.sisdn.ui.profile.UserProfileScreenModel
import stubs.device.StandInDevice
import stubs.server.StandInServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * From the start: a saved device is connected on the main screen; its measurement reaches the server and the
 * cards. A glucometer here, a tonometer in TonometerTest (each in its own process: a second app in one process
 * meets the first one's Bluetooth state).
 */
@RunWith(RobolectricTestRunner::class)
class DevicesTest : DeviceTest() {
    /**
     * Satellite Online (text protocol over its UART service, the SDK's ELTA connector): with the
     * PIN, the phone sets its clock, reads its serial, battery and records; the record's glucose
     * is sent as an observation of the patient's program and shown on the glucose card.
     */
    @Test
    fun satelliteOnlineGlucoseReachesTheServerAndTheCard() {
        val meter = satelliteOnline()
        val activity = logIn("9110000001")
        saveDevice(meter, pin = "4321")

        glucoseShown(activity)
    }

}

/** What each device test class shares. */
abstract class DeviceTest {
    @Before
    fun server() {
        StandInDevice.phone()
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /** The patient +7[phone]'s active program of [description], which lists the device [model] with [serial]. */
    fun program(phone: String, description: String, model: String, serial: String) = StandInServer.setPrograms("+7$phone",
        listOf(mapOf("status" to "active", "description" to description, "modelName" to model, "serial" to serial)))

    /** The meter's glucose 6.8 reached the server, the glucose card (in its zone) and the day's diary. */
    fun glucoseShown(activity: Activity) {
        assertNotNull(StandInServer.observations().toString(), serverObservation("6.8"))
        assertTrue(Screen.texts(activity).toString(), activity.shows("В норме"))
        assertTrue(Screen.texts(activity).toString(), "6.8" in Screen.texts(activity))
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).any { it.startsWith("6.8 ") })
    }

    /** The pressure 128/82 and pulse 71 reached the server, the pressure card and the day's diary. */
    fun pressureShown(activity: Activity) {
        assertNotNull(StandInServer.observations().toString(), serverObservation("128"))
        assertTrue(Screen.texts(activity).toString(), activity.shows("Систолическое"))
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).containsAll(listOf("128", "82", "71")))
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).any { it.startsWith("128/82 ") })
    }
}

/** The device saved as the profile's add flow saves it (the Satellite Online PIN too). */
fun saveDevice(device: StandInDevice, pin: String? = null) = runBlocking {
    pin?.let { SdkCoreKoin.di.get<SatelliteOnlinePrefs>().setPinCode(it) }
    CoreKoin.di.get<UserProfileScreenModel>().saveDevice(PeripheralModel(device.name, device.address, lastTimeInSec = null))
}

/** The observation the stand-in server got whose values include [value] (the queue sends within seconds). */
fun serverObservation(value: String): String? {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        StandInServer.observations().firstOrNull { "\"value\":$value" in it || "\"value\":\"$value\"" in it }?.let { return it }
        Screen.frames(200)
    }
    return null
}

/**
 * A Satellite Online meter (its text protocol over the UART service) with PIN 4321, serial
 * SO-0000001 and one record ten minutes ago: glucose 6.8 (sent as "068"), temperature 23.6.
 */
fun satelliteOnline(): StandInDevice {
    val uart = "6e400001-b5a3-f393-e0a9-e50e24dcca9e"
    val tx = "6e400002-b5a3-f393-e0a9-e50e24dcca9e"
    val rx = "6e400003-b5a3-f393-e0a9-e50e24dcca9e"
    val time = SimpleDateFormat("yyMMddHHmmss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() - 600_000))
    var pinOk = false
    return StandInDevice("Satellite Online 01", "C0:5A:7E:11:00:01").value(uart, tx).value(uart, rx)
        .onWrite(uart, tx) { bytes ->
            val command = String(bytes)
            val reply = when {
                command.startsWith("pin.") -> { pinOk = command == "pin.4321"; null }
                !pinOk -> "enter pincode first"
                command == "serial" -> "ser.SO-0000001"
                command == "bat" -> "b85.t23"
                command == "rd.000" -> "rd${time}236068"
                command.startsWith("rd.") -> "rd" + "0".repeat(18) // no more records
                else -> null
            }
            listOfNotNull(reply?.let { rx to it.toByteArray() })
        }
        .advertise()
}

/**
 * A meter with the Bluetooth Glucose service (Accu-Chek, Contour) and [serial]: on the request for
 * all records at its record access control point it sends one record five minutes old, glucose
 * 6.8 mmol/L (SFLOAT 68e-4 mol/L), answers "success", and turns off. [more] adds characteristics.
 */
fun glucoseServiceMeter(name: String, address: String, serial: String, more: StandInDevice.() -> StandInDevice = { this }): StandInDevice {
    val glucose = "00001808-0000-1000-8000-00805f9b34fb"
    val measurement = "00002a18-0000-1000-8000-00805f9b34fb"
    val info = "0000180a-0000-1000-8000-00805f9b34fb"
    val at = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MINUTE, -5) }
    val year = at.get(java.util.Calendar.YEAR)
    val record = byteArrayOf(0x06, 1, 0, year.toByte(), (year shr 8).toByte(), (at.get(java.util.Calendar.MONTH) + 1).toByte(),
        at.get(java.util.Calendar.DAY_OF_MONTH).toByte(), at.get(java.util.Calendar.HOUR_OF_DAY).toByte(),
        at.get(java.util.Calendar.MINUTE).toByte(), 0, 0x44, 0xC0.toByte(), 0x11)
    lateinit var meter: StandInDevice
    meter = StandInDevice(name, address).value(glucose, measurement).value(glucose, "00002a34-0000-1000-8000-00805f9b34fb")
        .value(info, "00002a25-0000-1000-8000-00805f9b34fb", serial.toByteArray())
        .value(info, "00002a24-0000-1000-8000-00805f9b34fb", name.toByteArray()).more()
        .onWrite(glucose, "00002a52-0000-1000-8000-00805f9b34fb") { request ->
            if (!request.contentEquals(byteArrayOf(1, 1))) return@onWrite emptyList()
            Thread { Thread.sleep(1_000); meter.off() }.start() // it turns off once it has sent
            listOf(measurement to record, "00002a52-0000-1000-8000-00805f9b34fb" to byteArrayOf(6, 0, 1, 1))
        }
    return meter.advertise()
}

/**
 * A Blood Pressure Measurement record (A&D, Omron) five minutes old: flags (mmHg, time stamp,
 * pulse), systolic 128, diastolic 82, mean 97 (SFLOAT), the time, pulse 71.
 */
fun bloodPressureRecord(): ByteArray {
    val at = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MINUTE, -5) }
    val year = at.get(java.util.Calendar.YEAR)
    return byteArrayOf(0x06, 128.toByte(), 0, 82, 0, 97, 0, year.toByte(), (year shr 8).toByte(),
        (at.get(java.util.Calendar.MONTH) + 1).toByte(), at.get(java.util.Calendar.DAY_OF_MONTH).toByte(),
        at.get(java.util.Calendar.HOUR_OF_DAY).toByte(), at.get(java.util.Calendar.MINUTE).toByte(), 0, 71, 0)
}
