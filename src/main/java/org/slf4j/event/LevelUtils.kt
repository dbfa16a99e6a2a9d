/*
 * Top-level helpers with no shared state. They build a string preference key by joining two
 * strings, turn small integer codes into fixed names, and wrap a path, offset and size into a
 * one-item resource set. They also write log lines and append a Kotlin qualified class name to a
 * builder. notifyStatus forwards a status to a device callback, then logs the name that
 * connectEventToString gives for a second code.
 */
package org.slf4j.event

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import java.lang.reflect.Method
import kotlin.jvm.internal.ReflectionFactory
import org.jetbrains.compose.resources.ResourceItem
import ru.DaldeTec.SDK.DeviceCallBack
import ru.DaldeTec.SDK.LogService
import ru.dravitix.sisdn.preferences.AppPreferences

/**
 * The key name is prefix followed directly by name with no separator, so "app_" and "token" give
 * "app_token".
 */
fun createPreferenceKey(
    companion: AppPreferences.Companion,
    prefix: String,
    name: String
): Preferences.Key<String> {
    return stringPreferencesKey(prefix + name)
}

/**
 * Codes 1, 2 and 3 map to INVARIANT, IN_VARIANCE and OUT_VARIANCE. Every other code, including 0
 * and negatives, returns the four-letter text "null" rather than a null reference.
 */
fun varianceToString(i: Int): String {
    if (i == 1) {
        return "INVARIANT"
    }
    if (i != 2) {
        return if (i != 3) {
            "null"
        } else {
            "OUT_VARIANCE"
        }
    }
    return "IN_VARIANCE"
}

/**
 * Codes 1 to 6 map in order: 1 ConnectStart, 2 ConnectFail, 3 Connected, 4 ConnectSuccess, 5
 * ConnectDisconnect, 6 NotCorrectPIN. Anything else gives the text "null".
 */
fun connectEventToString(i: Int): String =
    if (i == 1) {
        "ConnectStart"
    } else if (i != 2) {
        if (i != 3) {
            if (i != 4) {
                if (i != 5) {
                    if (i != 6) {
                        "null"
                    } else {
                        "NotCorrectPIN"
                    }
                } else {
                    "ConnectDisconnect"
                }
            } else {
                "ConnectSuccess"
            }
        } else {
            "Connected"
        }
    } else {
        "ConnectFail"
    }

/**
 * Codes 1 to 4 map to Success, Failed, NoDataSend and DataCached, and any other code gives the
 * text "null".
 */
fun sendResultToString(i: Int): String =
    if (i == 1) {
        "Success"
    } else if (i == 2) {
        "Failed"
    } else if (i == 3) {
        "NoDataSend"
    } else if (i == 4) {
        "DataCached"
    } else {
        "null"
    }

fun createResourceItemSet(path: String, offset: Long, size: Long): Set<ResourceItem> {
    // The set always holds exactly one item, with an empty qualifier set.
    return setOf(ResourceItem(emptySet(), path, offset = offset, size = size))
}

fun logWarning(
    prefix: String,
    expectedType: Class<*>,
    runtimeName: String,
    method: Method,
    runtimeType: String
) {
    // The parts are joined with no separators, and the Class value prints through toString as
    // "class " plus its name.
    LogService.w("$prefix$expectedType$runtimeName$method$runtimeType")
}

fun appendClassName(
    reflection: ReflectionFactory,
    expectedType: Class<*>,
    appendable: StringBuilder,
    separator: Char
) {
    // qualifiedName is null for local or anonymous classes, and StringBuilder then appends the
    // text "null".
    appendable.append(reflection.getOrCreateKotlinClass(expectedType).qualifiedName)
    appendable.append(separator)
}

fun notifyStatus(
    callback: DeviceCallBack,
    result: String,
    event: Int,
    eventType: Int,
    message: String
) {
    // The callback gets event unchanged, while the log uses eventType, so the logged name can
    // differ from the code the callback received.
    callback.onStatusDevice(result, event)
    LogService.i(message.plus(connectEventToString(eventType)))
}
