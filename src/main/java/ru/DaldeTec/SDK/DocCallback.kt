/*
 * Holds the shared state of one device session: the decoder, the device callback, the BLE manager
 * and device, the collector, the last time string, a session id, the battery level and the
 * measurement lists. DocCallbackListener.fhrDataChanged reads this state and writes to it on each
 * decoded packet. sendFile blocks its calling thread until the "<uuid>.mp3" recording exists in
 * the app's external files directory. It then uploads the file through
 * DocCallbackListener.postFile, but only once DeviceService reports it is initialized.
 */
package ru.DaldeTec.SDK

import android.util.Log

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.taltavel.lmtpdecorder.LMTPDecoder

import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.UUID

import ru.DaldeTec.SDK.BLE.BluetoothCollector

object DocCallback {
    @JvmField val decoder =  LMTPDecoder()
    @JvmField var localCallBack: DeviceCallBack? = null
    @JvmField var localManager: BleManager? = null
    @JvmField var localDevice: BleDevice? = null
    @JvmField var localCollector: BluetoothCollector? = null
    /**
     * When non-null, fhrDataChanged parses this with dateFormat, so a value that doesn't match the
     * pattern makes it throw.
     */
    @JvmField var time: String? = null
    @JvmField var id: UUID = UUID.randomUUID()

    /**
     * -1 marks the level as unknown, so fhrDataChanged copies the first packet's devicePower here
     * and into the collector info only once.
     */
    @JvmField var batteryLevel: Byte = -1
    /**
     * XXX prints the zone offset as, for example, "+03:00".
     */
    @JvmField val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH)

    /**
     * Each list grows by one (elapsed time, value) pair per decoded packet and is never trimmed
     * here.
     */
    @JvmField val measurmentsTocoArr = ArrayList<DocCallbackListener>()
    @JvmField val measurmentsHeartBreakArr = ArrayList<DocCallbackListener>()
    @JvmField val moveDetectArr = ArrayList<DocCallbackListener>()
    /**
     * Keyed by measurement name; "BPM" is overwritten on every packet.
     */
    @JvmField val values = HashMap<String, DocCallbackListener>()

    @JvmField val decoderListener = DocCallbackListener()

    @JvmField val indicateCallback = IndicateCallback(0)

    @JvmStatic
    fun sendFile(uuid: UUID, mac: String) {
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // method returns without sending.
        val path = DeviceService.context.getExternalFilesDir(null)?.path
        if (path != null) {
            val file = File(path, "$uuid.mp3")
            // waits until the recording file has been written
            while (true) {
                if (file.exists()) {
                    break
                }
                // Polls every 500 ms with no time limit.
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Restores the interrupt flag and gives up without uploading.
                    Thread.currentThread().interrupt()
                    return
                }
            }
            if (DeviceService.initialize) {
                try {

                    val url = URL("https://platform.example/fetal/iiot/api/Observation/audio")
                    DocCallbackListener.postFile(file, url, mac)
                } catch (e: Exception) {
                    Log.i("VENDOR_SDK", e.message!!)
                }
            } else {
                // The anonymous object's class reveals the enclosing method's name for the log
                // text.
                val marker = object {}.javaClass
                LogService.e(
                    "DeviceService not initialize, method: " + marker.name + "." + marker.enclosingMethod.name + " not execute"
                )
            }
        }
    }
}
