package ru.DaldeTec.SDK

import com.fasterxml.jackson.databind.ObjectMapper
import io.ktor.events.Events
import java.io.IOException
import java.util.Date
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

/**
 * Records exactly one DataHandler into runId and counts bundle down once per outcome, so a thread
 * waiting on the latch can then read the result.
 */
class NetCallback : Callback {

    constructor(localCallback: Events, runId: java.util.ArrayList<*>, bundle: CountDownLatch) {
        this.localCallback = localCallback
        this.runId = runId
        this.bundle = bundle
    }

    @Override
    override fun onFailure(@NotNull call: Call, @NotNull e: IOException) {
        // A transport failure records code 1.
        LogService.i(e.message)
        (runId as java.util.ArrayList<DataHandler>).add(DataHandler(1))
        (bundle as CountDownLatch).countDown()
    }

    @Override
    override fun onResponse(@NotNull call: Call, @NotNull response: Response) {
        val latch = bundle as CountDownLatch
        val result = runId as java.util.ArrayList<DataHandler>
        val isSuccess = true == response.isSuccessful
        val code: Int = response.code
        val body: ResponseBody? = response.body
        if (isSuccess) {
            val bodyString = body?.string()
            // Here localCallback must be an Events whose handlers is an ObjectMapper, while
            // cancel() expects an Exchange, so one instance serves only one of these uses.
            val om = (localCallback as Events).handlers as ObjectMapper
            val jsonNode = om.readTree(bodyString)
            val access_token = jsonNode.get("access_token").asText()
            val refresh_expire_in = jsonNode.get("refresh_expires_in").asText()
            val refresh_token = jsonNode.get("refresh_token").asText()

            // refresh_expires_in is given in seconds; store the absolute expiry time in milliseconds
            var date = Date().getTime()
            // For example, refresh_expires_in "1800" adds 1,800,000 ms to the current time.
            date += refresh_expire_in.toLong().times(1000)
            CacheService.setAccessToken(access_token)
            CacheService.setRefreshToken(refresh_token)
            CacheService.setRefreshExpireIn(date.toString())


            result.add(DataHandler(0))
            latch.countDown()
        } else {
            LogService.i(response.toString())
            // A 400 records 2 without sending logs. Any other status records -1 only after the
            // body is logged and ConciergeService.sendLogs() runs.
            if (code == 400) {
                result.add(DataHandler(2))
                latch.countDown()
            } else {
                LogService.i("$code ${body?.string()}")
                ConciergeService.sendLogs()
                result.add(DataHandler(-1))
                latch.countDown()
            }
        }
    }

    lateinit var localCallback: Any


    fun cancel() {
        val exchange = localCallback as Exchange
        exchange.codec!!.cancel()
    }

    lateinit var runId: Any
    lateinit var bundle: Any



    fun getSink(): Sink? {
        return runId as Sink?
    }
    fun getSource(): Source? {
        return bundle as Source?
    }
}
