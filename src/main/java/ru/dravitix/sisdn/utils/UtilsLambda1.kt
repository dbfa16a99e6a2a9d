/*
 * Holds reusable lambdas: configuration blocks for Ktor client plugins (request timeout, JSON
 * content negotiation, default request), formatters that render a PMObj or PeripheralModel as a
 * one-line Russian description, and a handler that forwards a string to showToast.
 */
package ru.dravitix.sisdn.utils

import io.ktor.client.plugins.DefaultRequest.DefaultRequestBuilder
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.Koin
import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sdk_core.services.message.showToast
import ru.dravitix.sisdn.preferences.AppPreferences

/**
 * Thirty seconds for a whole request, from sending it until the response arrives.
 */
val httpTimeoutConfig: HttpTimeoutConfig.() -> Unit = {
    requestTimeoutMillis = 30000L
}

val toastMessageHandler: (String) -> Unit = {
    showToast(it)
}

val pmObjDescription: (PMObj) -> String = {
    "${it.description}(${it.serviceRequestId}) прибор: ${it.modelName} (${it.serial}), пациент:${it.patientId}"
}

val peripheralDescription: (PeripheralModel) -> String = {
    "Bluetooth имя: ${it.bluetoothName}, MAC=${it.identifier}"
}

val contentNegotiationConfig: ContentNegotiationConfig.() -> Unit = {
    json(
        Json {
            // Unknown keys are skipped instead of failing decoding, lenient parsing accepts
            // relaxed JSON such as unquoted strings, and prettyPrint affects only encoded output.
            ignoreUnknownKeys = true
            prettyPrint = true
            isLenient = true
        }
    )
}

val defaultRequestConfig: DefaultRequestBuilder.() -> Unit = {
    val dispatcher: Koin = CoreKoin.di
    val preferences = dispatcher.scopeRegistry.rootScope
        .get<AppPreferences>(AppPreferences::class, null, null)
}
