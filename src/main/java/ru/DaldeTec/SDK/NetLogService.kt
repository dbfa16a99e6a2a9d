/*
 * Posts a log map as JSON to a fixed endpoint and blocks the caller until OkHttp's asynchronous
 * callback completes a CompletableFuture. The companion picks the URL at class initialization from
 * whichever service has a context, and adds fixed headers once to a shared Request.Builder. post
 * serializes the map, builds the request under a lock on that builder, enqueues it, then waits on
 * the future. The caller gets the response body on a 2xx reply, and an empty string on any
 * failure, non-2xx code or interruption.
 */
package ru.DaldeTec.SDK

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * NetLogService - service to send log records to the server.
 */
abstract class NetLogService {

    companion object {

        /**
         * Server url
         */
        @JvmField
        var urlData: URL? = null

        /**
         * Runs once when the companion initializes; the DeviceService context is checked before
         * the ConciergeService one.
         */
        init {
            try {
                when {
                    (DeviceService.context != null) -> {
                        urlData = URL("https://logs-host.example/logs/sdk/save")
                    }
                    (ConciergeService.context != null) -> {
                        urlData = URL("https://logs-host.example/logs/sdk/save")
                    }
                }
            } catch (e: MalformedURLException) {
                LogService.e(e.message)
            }
        }

        /**
         * Header builder
         */
        @JvmField
        val builder: Request.Builder = Request.Builder()

        init {
            builder.addHeader("Authorization", "Basic " + CacheService.getAuth())
            builder.addHeader("SDK-VERSION", "2026-08-17T10:23:55Z")
            builder.addHeader("InstanceID", "Id " + CacheService.getIdInstance())
        }

        @JvmStatic

        /**
         * Post request method
         * @param object - object to send
         * @return server response body, or an empty string on failure
         */

        fun post(`object`: HashMap<*, *>): String{
            val url = urlData!!
            LogService.i(url.toString())
            val future = CompletableFuture<String>()
            val objectMapper = ObjectMapper()
            try {
                val payload = objectMapper.writeValueAsString(`object`)
                val payloadBytes = payload.toByteArray(StandardCharsets.UTF_8)
                val client = OkHttpClient()
                val body = payloadBytes.toRequestBody("application/json; charset=utf-8".toMediaType())
                // The builder is shared across threads and url and method mutate it, so the lock
                // keeps concurrent posts from mixing URL and body.
                val request = synchronized(builder) {
                    builder.url(url)
                    builder.method("POST", body)
                    builder.build()
                }
                // The callback runs on OkHttp's dispatcher thread and completes the future that
                // the caller waits on below.
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        future.completeExceptionally(e)
                    }
                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            try {
                                val responseBody = Objects.requireNonNull(response.body).string()
                                future.complete(responseBody)
                            } catch (e: IOException) {
                                future.completeExceptionally(e)
                            }
                        } else if (response.code == 400) {
                            response.close()
                            future.completeExceptionally(Exception("-2"))
                        } else {
                            response.close()
                            future.completeExceptionally(Exception(response.code.toString()))
                        }
                    }
                })
            } catch (e: Exception) {
                LogService.e(e.message)
                future.completeExceptionally(e)
            }

            future.whenComplete { e, u ->
                e.toString()
                u
            }
            return try {
                // Blocks the calling thread until the callback completes the future; the only
                // timeout is the one OkHttp applies to the call.
                future.get()
            } catch (e: ExecutionException) {
                ""
            } catch (e: InterruptedException) {
                ""
            }

        }

    }

}
