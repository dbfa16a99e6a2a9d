/*
 * Converts Calendar fields into kotlinx-datetime values and runs an action once notifications may
 * be posted. The date conversion reads the calendar's own fields. The permission helper asks for
 * POST_NOTIFICATIONS through an IPlatformPermission resolved from SdkCoreKoin, but only on Android
 * 13 and later.
 */
package ru.dravitix.core.utils

import android.Manifest
import android.os.Build
import java.util.Calendar
import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import ru.dravitix.sdk_core.IPlatformPermission
import ru.dravitix.sdk_core.di.SdkCoreKoin
import ru.dravitix.sdk_core.util.toInstant

fun Calendar.toLocalDate(minuteAccuracy: Boolean = false): LocalDateTime {
    val year = get(Calendar.YEAR)
    // Calendar.MONTH is zero-based, so January arrives as 0 and becomes the 1 that LocalDateTime
    // expects.
    val month = get(Calendar.MONTH) + 1
    val day = get(Calendar.DAY_OF_MONTH)
    val hour = get(Calendar.HOUR_OF_DAY)
    val minute = get(Calendar.MINUTE)

    // Seconds and milliseconds are dropped only when minuteAccuracy is requested.
    if (minuteAccuracy) return LocalDateTime(year, month, day, hour, minute, 0, 0)
    // Milliseconds are scaled to nanoseconds, so 250 ms becomes 250,000,000.
    return LocalDateTime(year, month, day, hour, minute, get(Calendar.SECOND), get(Calendar.MILLISECOND) * 1_000_000)
}

/**
 * Goes through toLocalDate, so seconds and milliseconds are lost before conversion when minuteAccuracy is set.
 */
fun Calendar.toKotlinInstant(minuteAccuracy: Boolean = false): Instant =
    toLocalDate(minuteAccuracy).toInstant()

fun requestPostNotificationsPermission(onGranted: () -> Unit) {
    // Below Android 13, onGranted runs at once with no check or request.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val requestPermission = SdkCoreKoin.di.get<IPlatformPermission>()
        val geted = requestPermission.onCheckGranted(listOf(Manifest.permission.POST_NOTIFICATIONS))
        // Only the first callback passed to the request invokes onGranted; the second is an empty
        // lambda.
        if (geted) onGranted.invoke()
        else
            requestPermission.onRequestPlatformPermission(
                listOf(Manifest.permission.POST_NOTIFICATIONS),
                {
                    onGranted.invoke()
                }, {}
            )
    } else onGranted.invoke()
}
