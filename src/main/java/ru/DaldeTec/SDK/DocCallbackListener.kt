/*
 * Combines several unrelated roles in one type. An instance holds a (key, value) pair, which the
 * session lists use as an (elapsed time, measurement) sample. It also acts as a logger factory
 * that drops all output, as a phone-number mask mapping for Compose text fields, and as the diary
 * result callback. The companion's fhrDataChanged turns each decoded FhrData packet into stored
 * samples, collector entries and device callbacks. The three post helpers each build an OkHttp
 * request with Authorization, SDK-VERSION and InstanceID headers and enqueue it asynchronously. In
 * post and postFile, a failure while building or enqueuing puts the payload in QueueService and
 * starts a retry.
 */
package ru.DaldeTec.SDK

import android.util.Log

import androidx.compose.ui.text.input.OffsetMapping

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.FloatNode
import com.taltavel.lmtpdecorder.data.FhrData

import java.io.File
import java.net.URL
import java.text.ParseException
import java.util.ArrayList
import java.util.Date

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.koin.core.logger.Level
import org.slf4j.ILoggerFactory
import org.slf4j.Logger
import org.slf4j.helpers.NOPLogger

import ru.DaldeTec.SDK.BLE.BluetoothMeasurements
import ru.DaldeTec.SDK.Utils.Stopwatch.getElapsedTime
import ru.DaldeTec.SDK.model.SelfObs
import ru.DaldeTec.SDK.model.SinocareObservation
import ru.DaldeTec.SDK.model.SinocareValue
import ru.dravitix.sdk_core.services.mLogger
import ru.dravitix.sdk_core.services.message.showToast

/**
 * The no-argument constructor gives the pair (0.0, 0).
 */
class DocCallbackListener(val key: Double?, val value: Int) : ILoggerFactory, OffsetMapping, ConciergeCallBack {
    constructor() : this(0.0, 0)

    /**
     * Every logger name gets the same no-op logger, so slf4j output is discarded.
     */
    override fun getLogger(s: String?): Logger {
        return NOPLogger.NOP_LOGGER // silent
    }

    fun debug(msg: String) {
        log(Level.DEBUG, msg)
    }

    // no output is produced for any level
    fun log(level: Level, msg: String) {
        Level.NONE.compareTo(level)
    }

    override fun onSuccessDiary(obs: SelfObs?) {
        Log.d("myL", "onSuccessDiary $obs")
        obs?.let {

            // Codes 4, 5 and 6 pick the Russian phrases for the diet diary, physical activity and
            // medication intake. Any other code gives an empty phrase, and the toast is still
            // shown.
            val codeOfObs = when (obs.code) {
                4 -> "дневника питания"
                5 -> "физической активности"
                6 -> "приема препаратов"
                else -> ""
            }
            showToast(String.format("Запись %s направлена в МИС", codeOfObs))

        }
    }

    override fun onErrorDiary(obs: SelfObs?, s: String?) {
        Log.d("myL", "onErrorDiary $obs / $s")
        mLogger(module = "istokDiaryError", "$s: $obs")
    }


    // maps the count of entered digits to the cursor position in the phone mask
    override fun originalToTransformed(i: Int): Int {
        // A negative count is treated like its absolute value.
        val abs = Math.abs(i)
        if (abs == 0)
            return 0

        // Walks the 18-character mask, which has 10 '#' slots. Example: i=1 reaches the first '#'
        // at index 4 and returns 5. i=4 reaches the '#' at index 9 and returns 10.
        var count = 0
        for (index in 0..17) {
            if ("+7 (###) ### ## ##"[index] == '#') {
                count++
            }
            if (count >= abs) {
                return index + 1
            }
        }
        // Reached only when i exceeds the 10 slots, giving 19.
        return "+7 (###) ### ## ##".length + 1
    }

    // maps the cursor position in the phone mask back to the count of digits
    override fun transformedToOriginal(i: Int): Int {

        // take clips i to the mask length. Example: i=10 keeps "+7 (###) #", which counts 4 digits
        // and matches originalToTransformed(4)=10.
        val substring = "+7 (###) ### ## ##".take(Math.abs(i))

        var count = 0
        for (char in substring) {
            if (char == '#') count++
        }

        return count
    }

    companion object {
        @JvmField
        var callBack: DeviceCallBack? = null



        @JvmStatic
        fun fhrDataChanged(data: FhrData) {
            // A parse failure is rethrown as RuntimeException, so that packet stores nothing.
            if (DocCallback.time != null) {
                try {
                    val currentDate = Date()
                    val lastDate = DocCallback.dateFormat.parse(DocCallback.time)
                    val difference = currentDate.time - lastDate.time
                } catch (e: ParseException) {
                    throw RuntimeException(e)
                }
            }

            // Each sample pairs the Stopwatch elapsed time with the reading.
            DocCallback.measurmentsTocoArr.add(DocCallbackListener(getElapsedTime(), data.toco))
            LogService.i(getElapsedTime().toString() + " : TIME")
            // localCallBack and localCollector must be set before packets arrive; the !! throws
            // otherwise.
            DocCallback.localCallBack!!.onExploreDevice(
                null, "Toco",
                data.toco
            )
            val vals = DocCallback.values
            val fhr1 = data.fhr1
            // fhr1 is used when positive, otherwise fhr2. Example: fhr1=0 and fhr2=140 gives 140.
            vals["BPM"] = DocCallbackListener(getElapsedTime(), if (fhr1 > 0) fhr1 else data.fhr2)
            DocCallback.localCollector!!.addInfo(
                BluetoothMeasurements(
                    Date(),
                    vals
                )
            )
            // Battery is taken from the first packet only.
            if (DocCallback.batteryLevel < 0) {
                DocCallback.batteryLevel = data.devicePower
                DocCallback.localCollector!!.info["BatteryLevel"] =
                    DocCallback.batteryLevel.toInt()
            }
            DocCallback.localCallBack!!.onExploreDevice(
                null,
                "HeartRate", if (data.fhr1 > 0) data.fhr1 else data.fhr2
            )

            // Unlike the BPM entry, this stores fhr1 as is, without the fhr2 fallback.
            DocCallback.measurmentsHeartBreakArr.add(DocCallbackListener(getElapsedTime(), data.fhr1))
        }

        @JvmStatic
        fun post(josn: String, url: URL) {
            val builder = Request.Builder()
            // The same three headers are set by all three post helpers.
            builder.addHeader("Authorization", "Basic " + CacheService.getAuth())
            builder.addHeader("SDK-VERSION", "2026-08-17T10:23:55Z")
            builder.addHeader("InstanceID", "Id " + CacheService.getIdInstance())
            builder.url(url)
            val JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
            try {
                val client = OkHttpClient()
                val body: RequestBody = josn.toRequestBody(JSON)

                builder.post(body)
                val request = builder.build()
                val call = client.newCall(request)

                LogService.i("Try to send on Platform")
                // The response is handled asynchronously by NetServicePostListener, which receives
                // the original JSON.
                call.enqueue(
                    NetServicePostListener(
                        josn
                    )
                )
            } catch (e: java.lang.Exception) {
                // Only exceptions thrown while building or enqueuing land here; response failures
                // go to the listener.
                QueueService.addFetalToQueue(josn)
                QueueService.reTry()
                LogService.e(
                    e.message + object {}.javaClass.name + "." + object {}.javaClass.enclosingMethod.name + " not execute"
                )
            }
        }

        @JvmStatic
        fun postFile(file: File, url: URL, mack: String) {
            val builder = Request.Builder()
            builder.addHeader("Authorization", "Basic " + CacheService.getAuth())
            builder.addHeader("SDK-VERSION", "2026-08-17T10:23:55Z")
            builder.addHeader("InstanceID", "Id " + CacheService.getIdInstance())
            builder.url(url)
            val MEDIA_TYPE_MARKDOWN: MediaType? = "audio/mp3".toMediaTypeOrNull()
            try {
                val client = OkHttpClient()
                // A single form part whose field name and file name are both the file's name.
                val requestBody: RequestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(file.name, file.name, file.asRequestBody(MEDIA_TYPE_MARKDOWN))
                    .build()
                val request: Request = builder.post(requestBody).build()
                val call = client.newCall(request)
                // The listener gets the MAC and the UPLOAD_FILE type rather than the file.
                call.enqueue(
                    NetServicePostListener(
                        mack,
                        TypeRequest.UPLOAD_FILE
                    ))

            } catch (e: java.lang.Exception) {
                // The MAC, not the file, goes to the same queue method that post uses for JSON.
                QueueService.addFetalToQueue(mack)
                QueueService.reTry()
                Log.i("VENDOR_SDK", e.message + "catch")
                LogService.e(
                    e.message + object {}.javaClass.name + "." + object {}.javaClass.enclosingMethod.name + " not execute"
                )
            }
        }

        @JvmStatic
        fun postSinocareObservation(so: SinocareObservation, url: URL, deviceIds: ArrayList<String>) {
            val builder = Request.Builder()
            builder.addHeader("Authorization", "Basic " + CacheService.getAuth())
            builder.addHeader("SDK-VERSION", "2026-08-17T10:23:55Z")
            builder.addHeader("InstanceID", "Id " + CacheService.getIdInstance())
            builder.url(url)
            val JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

            val soMapper = ObjectMapper()

            val jsonString: String
            try {
                // Builds the JSON tree by hand: serial, phone and token are always present, while
                // pmId is added only when non-null.
                val rootNode = soMapper.createObjectNode()
                rootNode.put("serial", so.serial)
                rootNode.put("phone", so.phone)
                rootNode.put("token", so.token)
                if (so.pmId != null)
                    rootNode.put("pmId", so.pmId.toString())

                val measurementsNode = soMapper.createArrayNode()
                rootNode.set<JsonNode>("measurements", measurementsNode)
                for (o in so.measurements) {
                    // Every measurement must be a SinocareValue. A failed cast is caught below and
                    // becomes a RuntimeException.
                    val m = o as SinocareValue
                    val vNode = soMapper.createObjectNode()
                    vNode.put("id", m.id.toString())
                    // The value is written as a JSON float.
                    vNode.set<JsonNode>("value", FloatNode(m.value))
                    vNode.put("measureTime", m.measureTime)
                    measurementsNode.add(vNode)
                }

                jsonString = rootNode.toString()
            } catch (e: Exception) {
                // Serialization errors propagate to the caller, while send errors below are only
                // logged.
                throw RuntimeException("Error serializing SinocareObservation for sending", e)
            }

            Log.i("VENDOR_SDK", jsonString + " " + url + " " + deviceIds.size + " " + url.toString())
            try {
                LogService.i("Try to send on Platform")
                val client = OkHttpClient()
                val body: RequestBody = jsonString.toRequestBody(JSON)
                builder.post(body)
                val request = builder.build()
                val call = client.newCall(request)
                // NetServicePostBatch receives the device ids. Unlike the other helpers, a failure
                // here is not queued for retry.
                call.enqueue(
                    NetServicePostBatch(
                        deviceIds
                    )
                )
            } catch (e: java.lang.Exception) {
                LogService.e(
                    e.message + object {}.javaClass.name + "." + object {}.javaClass.enclosingMethod.name + " not execute"
                )
            }
        }
    }
}
