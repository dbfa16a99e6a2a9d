/*
 * Holds an activity class registered at startup, and starts the notice alarm service from a block
 * handed to the notification permission request.
 */
package ru.dravitix.sisdn.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import ru.dravitix.core.utils.requestPostNotificationsPermission
import ru.dravitix.sdk_core.di.SdkCoreKoin

object Alarm {
    private var activityClass: Class<*>? = null
    /**
     * Throws IllegalArgumentException until setActivityClass has run, so that call must come
     * first.
     */
    fun requireActivityClass(): Class<*> = requireNotNull(activityClass)

    fun<T : Activity> setActivityClass(clazz: Class<T>) {
        activityClass = clazz
    }

    fun startNoticesAlarms() {
        requestPostNotificationsPermission {
            // The Context is taken from the root scope of the SDK's Koin container, not from a
            // caller.
            val context = SdkCoreKoin.di.scopeRegistry.rootScope.get<Context>()
            context.startService(Intent(context, AlarmNoticeService::class.java))
        }
    }
}
