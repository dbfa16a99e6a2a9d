package ru.dravitix.sisdn.ui.profile

import android.app.Activity
import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dravitix.sdk_core.di.SdkCoreKoin
import ru.dravitix.sdk_core.preferences.DevicesPref
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureSberDevice
import ru.dravitix.sisdn.Screen
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.shows
import stubs.device.StandInDevice
import stubs.server.StandInServer

/** A device that answers the Device Information service's serial-number read with [serial]. */
fun deviceWithSerial(name: String, address: String, serial: String) =
    StandInDevice(name, address).value("0000180a-0000-1000-8000-00805f9b34fb", "00002a25-0000-1000-8000-00805f9b34fb", serial.toByteArray())

/** The addresses of the devices kept in DevicesPref. */
fun savedDevices() = runBlocking { SdkCoreKoin.di.get<DevicesPref>().getDevices().map { it.identifier } }

/** Profile → "Мои устройства" "+" → [kind] in the sheet's list; the search shows the device named [name]. */
fun Activity.findDevice(kind: String, name: String) {
    Screen.click(this, "Профиль")
    assertTrue(Screen.texts(this).toString(), shows("Мои устройства"))
    Screen.clickAfter(this, "Мои устройства")
    assertTrue(Screen.texts(this).toString(), shows("Доступные устройства"))
    Screen.click(this, kind)
    assertTrue(Screen.texts(this).toString(), shows("Модель ($name)"))
}

/** From the start: a tonometer added in the profile (bond, serial, the programs), removed; a device of no program. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {
    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    private fun program(model: String, serial: String) =
        listOf(mapOf("description" to "Дистанционное наблюдение за артериальным давлением", "modelName" to model, "serial" to serial))

    /**
     * The tonometer is bonded, its serial is the program's: it is kept and shown in "Мои
     * устройства"; removed, it goes from the list and from DevicesPref and is disconnected.
     */
    @Test
    fun aTonometerIsBondedAddedByItsSerialAndRemoved() {
        StandInDevice.phone()
        val tonometer = deviceWithSerial("BPM-0042", "C0:5B:E8:00:00:42", "BPM-0000042").advertise()
        StandInServer.setPrograms("+79400000010", program("Сбер Здоровье", "BPM-0000042"))
        val a = logIn("9400000010")
        a.findDevice("Сбер Здоровье", "BPM-0042")
        Screen.click(a, "Модель (BPM-0042)")
        assertTrue(Screen.texts(a).toString(), a.shows("Устройство Сбер Здоровье добавлено"))
        assertEquals(BluetoothDevice.BOND_BONDED, tonometer.device.bondState)
        assertEquals(listOf(tonometer.address), savedDevices())
        Screen.click(a, "Закрыть")
        assertTrue(Screen.texts(a).toString(), Screen.waitFor(a) { "Устройство Сбер Здоровье добавлено" !in it }.contains("Модель (BPM-0042)"))
        assertTrue(BloodPressureSberDevice.instance.isConnected.value)

        Screen.clickAfter(a, "Модель (BPM-0042)")
        assertFalse(Screen.texts(a).toString(), Screen.waitFor(a) { "Модель (BPM-0042)" !in it }.contains("Модель (BPM-0042)"))
        assertEquals(emptyList<String>(), savedDevices())
        Screen.waitFor(a) { !BloodPressureSberDevice.instance.isConnected.value }
        assertFalse(BloodPressureSberDevice.instance.isConnected.value)
    }

    /**
     * A tonometer whose serial no program lists gets the "not in your program" sheet, which
     * closes, and is not saved.
     */
    @Test
    fun aDeviceOfNoProgramGetsTheSheetAndIsNotSaved() {
        StandInDevice.phone()
        deviceWithSerial("BLEsmart_0099", "C0:5B:E8:00:00:99", "OM-0000099").advertise()
        StandInServer.setPrograms("+79400000011", program("Omron M4 Intelli IT", "OM-0000001"))
        val a = logIn("9400000011")
        a.findDevice("Omron M4 Intelli IT", "BLEsmart_0099")
        Screen.click(a, "Модель (BLEsmart_0099)")
        val notInProgram = "Устройство Omron M4 Intelli IT не входит в вашу программу мониторинга"
        assertTrue(Screen.texts(a).toString(), a.shows(notInProgram))
        Screen.click(a, "Закрыть")
        assertFalse(Screen.texts(a).toString(), Screen.waitFor(a) { notInProgram !in it }.contains(notInProgram))
        assertEquals(emptyList<String>(), savedDevices())
        assertFalse(Screen.texts(a).toString(), "Модель (BLEsmart_0099)" in Screen.texts(a))
    }
}
