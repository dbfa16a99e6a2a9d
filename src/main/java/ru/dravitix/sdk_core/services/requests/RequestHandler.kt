/*
 * Wraps an HTTP call in a Result and fires loading, success and error callbacks around it. The
 * public handleApiRequest overloads run the request. A 401 goes to the subclass's handle401Error
 * along with a retry lambda; every other response goes to handleResponseStatus. That method
 * decodes 200 and 204 bodies by KType, or maps error codes to messages. Subclasses also supply
 * handleUndefinedCodeError for codes not listed, and the default error path shows a toast.
 */
package ru.dravitix.sdk_core.services.requests

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlin.reflect.KType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.http_error_not_connection
import ru.dravitix.sdk_core.services.message.showToast

abstract class RequestHandler {

    /**
     * Adapts a MutableStateFlow to the onLoading callback. tryEmit on a StateFlow always succeeds,
     * so the flow is set to true and then false around the call.
     */
    suspend fun <T> handleApiRequest(
        type: KType,
        onRequest: suspend () -> HttpResponse,
        onSuccess: suspend (T) -> Unit = {},
        onError: suspend (Int?, Any, Throwable?) -> Unit = { _, message, _ -> showError(message) },
        isLoading: MutableStateFlow<Boolean>
    ): Result<T> = handleApiRequest(
        type = type,
        onRequest = onRequest,
        onSuccess = onSuccess,
        onError = onError,
        onLoading = { isLoading.tryEmit(it) },
    )

    suspend fun <T> handleApiRequest(
        type: KType,
        onRequest: suspend () -> HttpResponse,
        onSuccess: suspend (T) -> Unit = {},
        onError: suspend (Int?, Any, Throwable?) -> Unit = { _, message, _ -> showError(message) },
        onLoading: (Boolean) -> Unit = {}
    ): Result<T> {
        // Loading is reported before the request and cleared in finally, so it resets on every
        // exit path, including rethrown cancellation.
        onLoading(true)
        val result: Result<T>
        try {
            val httpResponse = onRequest()

            result = if (httpResponse.status == HttpStatusCode.Unauthorized) {
                // The retry lambda calls onRequest again but skips this 401 branch, so a second
                // 401 ends in the fixed Unauthorized message of handleResponseStatus.
                handle401Error(
                    bodyAsText = httpResponse.bodyAsText(),
                    // The retry performs the request again
                    onRequestRetry = { handleResponseStatus(type, onRequest(), onSuccess, onError) }
                )
            } else {
                handleResponseStatus(type, httpResponse, onSuccess, onError)
            }
        } catch (throwable: Throwable) {
            // Cancellation must propagate so the coroutine actually stops instead of being turned
            // into a failure Result.
            if (throwable is CancellationException) throw throwable
            when (throwable) {
                is SocketTimeoutException,
                is ConnectTimeoutException,
                is HttpRequestTimeoutException -> onError(null, Res.string.http_error_not_connection, null)
                else -> onError(null, "Request throwable $throwable", throwable)
            }
            return Result.failure(throwable)
        } finally {
            onLoading(false)
        }

        return result
    }

    abstract suspend fun handleUndefinedCodeError(bodyAsText: String): String

    abstract suspend fun <T> handle401Error(bodyAsText: String, onRequestRetry: suspend () -> Result<T>): Result<T>

    fun showError(message: Any) = showToast(message)

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> handleResponseStatus(
        type: KType,
        httpResponse: HttpResponse,
        onSuccess: suspend (T) -> Unit,
        onError: suspend (Int?, Any, Throwable?) -> Unit
    ): Result<T> {
        if (httpResponse.status == HttpStatusCode.OK || httpResponse.status == HttpStatusCode.NoContent) {
            val body = httpResponse.bodyAsText()
            // An empty 204 yields Unit. A 204 with a body, or a 200 with an empty body, goes to
            // the JSON decoder.
            val responseData = if (httpResponse.status == HttpStatusCode.NoContent && body.isEmpty()) {
                Unit as T
            } else {
                Json.decodeFromString(serializer(type), body) as T
            }
            onSuccess(responseData)
            return Result.success(responseData)
        }

        val status = httpResponse.status
        val errorMessage = when (status) {
            HttpStatusCode.Unauthorized -> {
                "Не удалось обновить сессию"
            }

            HttpStatusCode.Forbidden -> {
                "Нет доступа для этого действия"
            }

            HttpStatusCode.InternalServerError -> {
                "Внутренняя ошибка сервиса"
            }

            else -> {
                // runCatching also captures CancellationException, hence the rethrow before
                // falling back to the exception's text as the message.
                runCatching {
                    handleUndefinedCodeError(httpResponse.bodyAsText())
                }.getOrElse {
                    if (it is CancellationException) throw it
                    it.toString()
                }
            }
        }
        // onError receives the numeric status code, for example 403 for Forbidden, along with the
        // chosen message and no throwable.
        onError(status.value, errorMessage, null)
        return Result.failure(IllegalStateException(errorMessage))
    }
}
