package ru.DaldeTec.SDK

import android.util.Log
import java.io.IOException
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/** What a DocCallbackListener request sent: a fetal observation (JSON) or its audio file. */
enum class TypeRequest {
    POST_JSON,
    UPLOAD_FILE
}

/**
 * Result of DocCallbackListener.post / postFile; the same handling as NetServicePost's callbacks.
 * json is the fetal observation: kept in the queue until the server took it, sent again by reTry.
 */
class NetServicePostListener(private val json: String, private val type: TypeRequest = TypeRequest.POST_JSON) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        if (type == TypeRequest.POST_JSON) {
            DocCallbackListener.callBack?.onSendFetalOnPlatform(PlatformStatusCode.Failed, e.message)
        }
        QueueService.addFetalToQueue(json)
        Log.i("VENDOR_SDK", e.message ?: "")
        QueueService.reTry()
    }

    override fun onResponse(call: Call, response: Response) {
        val callBack = DocCallbackListener.callBack
        if (response.isSuccessful) {
            val responseBody = response.body.string()
            if (type == TypeRequest.POST_JSON) {
                // The observation went through; its audio file follows under the same id.
                val id = UUID.fromString(JSONObject(json).getString("id"))
                callBack?.onSendFetalOnPlatform(PlatformStatusCode.Success, json)
                DocCallback.sendFile(id, json)
            } else {
                CacheService.removeFetalObservation(json)
                QueueService.longInitialDelay = 1
                LogService.i("$responseBody FILE")
            }
        } else if (response.code == 401) {
            // Not authorised: the observation is dropped, not retried.
            response.close()
            callBack?.onSendFetalOnPlatform(PlatformStatusCode.NoDataSend, "")
            CacheService.removeFetalObservation(json)
        } else {
            response.close()
            callBack?.onSendFetalOnPlatform(PlatformStatusCode.DataCached, "")
            QueueService.addFetalToQueue(json)
            QueueService.reTry()
        }
    }
}

/** Result of DocCallbackListener.postSinocareObservation for the records of deviceIds. */
class NetServicePostBatch(private val deviceIds: ArrayList<String>) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        QueueService.reTry()
        Log.i("VENDOR_SDK", e.message ?: "")
    }

    override fun onResponse(call: Call, response: Response) {
        val callBack = DocCallbackListener.callBack
        if (response.isSuccessful) {
            response.close()
            callBack?.onConnectToPlatform(PlatformStatusCode.Success, "200")
        } else {
            LogService.i(response.code.toString() + ": response code " + response.body.string() + " " + deviceIds)
            if (response.code == 400 || response.code == 401 || response.code == 403) {
                callBack?.onConnectToPlatform(PlatformStatusCode.Failed, "400")
            } else {
                callBack?.onConnectToPlatform(PlatformStatusCode.DataCached, "500")
                QueueService.reTry()
            }
        }
    }
}
