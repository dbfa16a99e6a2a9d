/*
 * Handles OkHttp responses in two roles picked by whether setId gave an id. With an id, it handles
 * an observation post: it drops the call from NetService.IdCallMap, reports to a DeviceCallBack,
 * and either clears the sent observations from the cache or asks QueueService to retry. Without an
 * id, it handles a token request: it stores the tokens in CacheService, appends one DataHandler
 * status to a result list and counts down a latch so a waiting thread can continue. The untyped
 * fields localCallback, runId and bundle hold different types per role, so each cast only holds
 * when the matching constructor or setters were used.
 */
package ru.DaldeTec.SDK

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import java.util.Date
import java.util.UUID
import java.util.concurrent.CountDownLatch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.Exchange
import okio.Sink
import okio.Source
import org.jetbrains.annotations.NotNull
import ru.DaldeTec.SDK.model.DataHandler
import ru.DaldeTec.SDK.model.Observation
import ru.DaldeTec.SDK.model.ObservationError

class NetCallback : Callback {

    /**
     * Token-request role: localCallback supplies the objectMapper, runId collects the DataHandler
     * status and bundle is the latch released once per outcome.
     */
    constructor(localCallback: ConciergeNetService, runId: java.util.ArrayList<*>, bundle: CountDownLatch) {
        this.localCallback = localCallback
        this.runId = runId
        this.bundle = bundle
    }

    /**
     * Response handler of one observation post (NetService.post): set with setId, setLocalCallback
     * and setBundle (the observations sent).
     */
    constructor()

    /**
     * The device reference of an observation: {"deviceId","manufacturer","type"}.
     */
    constructor(deviceId: String, manufacturer: String, type: String) {
        device = arrayOf(deviceId, manufacturer, type)
    }

    /**
     * A null node or an absent field gives an empty string for that slot.
     */
    constructor(json: JsonNode?) : this(
        json?.get("deviceId")?.asText("") ?: "",
        json?.get("manufacturer")?.asText("") ?: "",
        json?.get("type")?.asText("") ?: ""
    )

    /**
     * Set only by the device constructors; while null, toString falls back to the default Object
     * form.
     */
    private var device: Array<String>? = null
    /**
     * A non-null id routes onFailure and onResponse to the observation handlers and is the key
     * removed from NetService.IdCallMap.
     */
    private var id: UUID? = null

    fun setId(id: UUID): NetCallback {
        this.id = id
        return this
    }

    /**
     * A null argument is ignored, so an earlier value stays and localCallback may remain
     * uninitialized.
     */
    fun setLocalCallback(localCallback: DeviceCallBack?): NetCallback {
        if (localCallback != null) this.localCallback = localCallback
        return this
    }

    fun setBundle(bundle: java.util.ArrayList<*>): NetCallback {
        this.bundle = bundle
        return this
    }

    override fun toString(): String {
        val d = device ?: return super.toString()
        // For example, device ("a","b","c") gives {"deviceId":"a","manufacturer":"b","type":"c"}.
        return "{\"deviceId\":\"" + d[0] + "\",\"manufacturer\":\"" + d[1] + "\",\"type\":\"" + d[2] + "\"}"
    }

    /**
     * Yields null when localCallback was never set or holds another type, so reporting is skipped
     * rather than failing.
     */
    private fun deviceCallBack(): DeviceCallBack? =
        if (this::localCallback.isInitialized) localCallback as? DeviceCallBack else null

    /**
     * Observation post: on a transport failure the observations stay cached and the queue retries.
     */
    private fun onObservationFailure(e: IOException) {
        id?.let { NetService.IdCallMap.remove(it) }
        LogService.i(e.message)
        // There is no HTTP response here, so 0 is passed as the code.
        deviceCallBack()?.onConnectToPlatform(e.message, 4, 0)
        QueueService.reTry()
    }

    /**
     * Observation post: 2xx removes the sent observations from the cache; a body that maps
     * observation ids to error texts reports those as errors. 400 and 403 drop them, other codes
     * keep them for the queue's retry (after a 401 with the same Basic auth).
     */
    private fun onObservationResponse(response: Response) {
        id?.let { NetService.IdCallMap.remove(it) }
        val code = response.code
        // string() consumes the body, so it is read once and the text is reused for parsing and
        // logging.
        val bodyString = response.body.string()
        // In this role bundle must hold the list of sent Observation objects.
        val sent = bundle as java.util.ArrayList<*>
        if (response.isSuccessful) {
            val errors = java.util.ArrayList<ObservationError>()
            val observations = java.util.ArrayList<Observation>()
            val answer = HashMap<UUID, String>()
            try {
                val node = ObjectMapper().readTree(bodyString)
                // Each top-level key must parse as a UUID; a bad key throws inside the try, is
                // logged, and entries added before it stay. A body that is not an object leaves
                // answer empty, so every sent observation counts as sent.
                if (node != null && node.isObject) node.properties().forEach { answer[UUID.fromString(it.key)] = it.value.asText() }
            } catch (e: Exception) {
                LogService.i(e.message)
            }
            // Each id-to-text pair in answer is handed to NetServiceConsumer, which targets the
            // errors list.
            answer.forEach(NetServiceConsumer(0, errors))
            // Sent observations without an error entry go to observations; those with a null id
            // are skipped.
            sent.forEach {
                val obsId = (it as Observation).resource?.id as UUID?
                if (obsId != null && !answer.containsKey(obsId)) NetServiceConsumer(1, observations).accept(obsId, "")
            }
            LogService.i("Отправлено измерений: ${observations.size}, с ошибкой: ${errors.size}")
            deviceCallBack()?.onConnectToPlatform("", 1, code)
            deviceCallBack()?.onSendBundle(hashMapOf("observations" to observations, "errors" to errors))
        } else if (code == 400 || code == 403) {
            LogService.i("$code $bodyString")
            // Only 400 and 403 purge the sent observations from the cache, so they are not
            // retried.
            sent.forEach { ((it as Observation).resource?.id as UUID?)?.let { obsId -> CacheService.removeFromCache(obsId) } }
            deviceCallBack()?.onConnectToPlatform(bodyString, 2, code)
        } else {
            LogService.i("$code $bodyString")
            deviceCallBack()?.onConnectToPlatform(bodyString, 4, code)
            QueueService.reTry()
        }
    }

    @Override
    override fun onFailure(@NotNull call: Call, @NotNull e: IOException) {
        // Token-request path: a transport error records DataHandler(1) and releases the latch
        // once.
        if (id != null) return onObservationFailure(e)
        LogService.i(e.message)
        (runId as java.util.ArrayList<DataHandler>).add(DataHandler(1))
        (bundle as CountDownLatch).countDown()
    }

    @Override
    override fun onResponse(@NotNull call: Call, @NotNull response: Response) {
        if (id != null) return onObservationResponse(response)
        val latch = bundle as CountDownLatch
        val result = runId as java.util.ArrayList<DataHandler>
        val isSuccess = true == response.isSuccessful
        val code: Int = response.code
        val body: ResponseBody? = response.body
        if (isSuccess) {
            val bodyString = body?.string()
            val om = (localCallback as ConciergeNetService).objectMapper
            val jsonNode = om.readTree(bodyString)
            val access_token = jsonNode.get("access_token").asText()
            val refresh_expire_in = jsonNode.get("refresh_expires_in").asText()
            val refresh_token = jsonNode.get("refresh_token").asText()

            // refresh_expires_in is given in seconds; store the absolute expiry time in milliseconds
            var date = Date().getTime()
            // For example, refresh_expires_in "1800" adds 1800000 ms to the current time.
            date += refresh_expire_in.toLong().times(1000)
            CacheService.setAccessToken(access_token)
            CacheService.setRefreshToken(refresh_token)
            CacheService.setRefreshExpireIn(date.toString())


            // Each completed branch adds exactly one DataHandler before countDown: 0 for success,
            // 2 for 400, -1 for any other code.
            result.add(DataHandler(0))
            latch.countDown()
        } else {
            LogService.i(response.toString())
            if (code == 400) {
                response.close()
                result.add(DataHandler(2))
                latch.countDown()
            } else {
                // The body is read here only for the log line, then ConciergeService.sendLogs is
                // called.
                LogService.i("$code ${body?.string()}")
                ConciergeService.sendLogs()
                result.add(DataHandler(-1))
                latch.countDown()
            }
        }
    }

    /**
     * Holds a ConciergeNetService in the token role, a DeviceCallBack in the observation role, or
     * an Exchange for cancel.
     */
    lateinit var localCallback: Any


    fun cancel() {
        // Works only when localCallback holds an Exchange; any other type throws
        // ClassCastException.
        val exchange = localCallback as Exchange
        exchange.cancel()
    }

    /**
     * runId holds the result list in the token role and is read as a Sink by getSink; bundle holds
     * the latch, the sent observation list, or the Source read by getSource.
     */
    lateinit var runId: Any
    lateinit var bundle: Any



    fun getSink(): Sink? {
        return runId as Sink?
    }
    fun getSource(): Source? {
        return bundle as Source?
    }
}
