/*
 * Sends a list of observations as a JSON body to a fixed platform endpoint with OkHttp and does
 * not wait for the reply. One shared request builder carries the authorization and instance
 * headers. Each send gets a fresh UUID under which its call is tracked until the NetCallback
 * handles the result. If a send fails before it is queued, that UUID is dropped, the failure goes
 * to localCallback and the queue is asked to retry.
 */
package ru.DaldeTec.SDK

import java.net.MalformedURLException
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall

object NetService {
    @JvmField
    val IdCallMap: ConcurrentHashMap<UUID, RealCall> = ConcurrentHashMap()


    @JvmField
    var localCallback: DeviceCallBack? = null

    @JvmField
    var netWorkUtils: NetWorkUtils? = null

    @JvmField
    val urlData: URL?
    @JvmField
    val builder: Request.Builder

    init {
        val urldata: URL? = try {
            URL("https://platform.example/gateway/iiot/api/Observation/data")
        } catch (e: MalformedURLException) {
            LogService.e(e.message)
            null
        }
        this.urlData = urldata
        // The header values come from CacheService once, when the object is first initialized, and
        // every later request reuses them.
        builder = Request.Builder()
                .addHeader("Authorization", "Basic " + CacheService.getAuth())
                .addHeader("SDK-VERSION", "2026-08-17T10:23:55Z")
                .addHeader("InstanceID", "Id " + CacheService.getIdInstance())
    }


    @JvmStatic
    fun post(bundle: java.util.ArrayList<*>) {
        val id = UUID.randomUUID()
        try {
            val client = OkHttpClient()
            val MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()
            val requestBody= bundle.toString().toByteArray().toRequestBody(MEDIA_TYPE)
            LogService.i(bundle.toString())


            // The shared builder is changed and then built while it is locked, so two posts
            // running at once cannot swap each other's body.
            val request = synchronized(builder) {
                builder.url(urlData!!)
                        .method("POST", requestBody)
                builder.build()
            }
            val call = client.newCall(request)
            IdCallMap[id] = call as RealCall

            LogService.i("Try to send on Platform")
            call.enqueue(NetCallback()
                    .setId(id)
                    .setLocalCallback(localCallback)
                    .setBundle(bundle))
        } catch (e: Exception) {
            IdCallMap.remove(id)
            // A failure before queuing is reported with status 4 and code 500, and then
            // QueueService retries the send.
            localCallback!!.onConnectToPlatform(e.message, 4, 500)
            QueueService.reTry()
            LogService.e(e.message)
            return
        }
    }
}
