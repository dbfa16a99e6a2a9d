package ru.dravitix.sisdn

import android.content.Intent
import android.net.ConnectivityManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dravitix.sisdn.ui.login.logIn
import ru.dravitix.sisdn.ui.login.openEntry
import ru.dravitix.sisdn.ui.main_screen.satelliteOnline
import ru.dravitix.sisdn.ui.main_screen.saveDevice
import ru.dravitix.sisdn.ui.main_screen.serverObservation
import stubs.device.StandInDevice
import stubs.server.StandInServer

/** From the start: the SDK's upkeep that rests on its device side being started (DeviceService.init). */
@RunWith(RobolectricTestRunner::class)
class SdkUpkeepTest {
    @Before
    fun server() {
        StandInDevice.phone() // Bluetooth on in every test: an app left by an earlier test still polls the adapter
        StandInServer.start()
        StandInServer.reset()
    }

    @After
    fun end() = Screen.endProcess()

    /** Lets [seconds] of real time pass (the SDK's queue runs on its own clock), the app's looper running. */
    private fun pass(seconds: Int) = repeat(seconds * 4) { Thread.sleep(200); Screen.frames(100) }

    /**
     * A record saved while the server is away stays queued, retried after ever longer delays; when
     * the network returns (the phone's connectivity broadcast) the queue sends it at once.
     */
    @Test
    fun aRecordQueuedWhileTheServerWasAwayIsSentWhenTheNetworkReturns() {
        val activity = logIn("9120000001")
        StandInServer.stop()
        activity.openEntry("Вес")
        Screen.type(activity, "72.5")
        Screen.click(activity, "Сохранить")
        pass(16) // tries after 1, 2, 4 and 8 s fail: the next would come 16 s later
        StandInServer.start()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val end = System.currentTimeMillis() + 6_000
        while (System.currentTimeMillis() < end &&
            StandInServer.diaries().none { JSONObject(it).getJSONObject("value").toString() == "{\"Вес\":\"72.5 кг.\"}" }) pass(1)
        assertTrue(StandInServer.requests().toString(), StandInServer.diaries().any { "72.5" in it })
    }

    /**
     * A request the server refuses (the cards' reload after a device's observation, with an access
     * token that expired meanwhile) makes the SDK upload its log; it goes with the credentials DeviceService.init set and
     * the server accepts it.
     */
    @Test
    fun theSdkLogIsUploadedWithTheDeviceCredentials() {
        val meter = satelliteOnline()
        logIn("9120000002")
        saveDevice(meter, pin = "4321")
        // once the profile's model has asked for the organisation, the access token expires
        val asked = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < asked && StandInServer.requests().none { "/concierge/api/mo/" in it }) pass(1)
        StandInServer.expireAccessTokens()
        assertNotNull(StandInServer.observations().toString(), serverObservation("6.8"))
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && StandInServer.logUploads().isEmpty()) pass(1)
        assertTrue(StandInServer.requests().toString(), StandInServer.requests().any { "/logs/sdk/save -> 200" in it })
    }
}
