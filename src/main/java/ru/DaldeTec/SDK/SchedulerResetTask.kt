/*
 * Resets the send queue's back-off. It waits until NetService has no tracked calls, then cancels
 * any pending send, replaces the scheduler and restores the one-second delay before scheduling a
 * fresh send.
 */
package ru.DaldeTec.SDK

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.concurrent.withLock

class SchedulerResetTask : Runnable {
    override fun run() {
        // wait until no network calls are pending
        while (NetService.IdCallMap.keys.size > 0) {}
        QueueService.lock.withLock {
            try {
                // Any pending send is cancelled and the old executor is shut down before it is
                // replaced below.
                QueueService.schelduledObject?.cancel(false)
                run {
                    QueueService.scheduler.shutdown()
                    // Gives a running send up to one second to finish before forcing shutdown.
                    if (QueueService.scheduler.awaitTermination(1, TimeUnit.SECONDS)) {
                        LogService.i("Scheduler terminated gracefully")
                    } else {
                        LogService.i("Scheduler termination timeout, forcing shutdown")
                        QueueService.scheduler.shutdownNow()
                    }
                }
                LogService.i("Сброс задержки")
                QueueService.scheduler = Executors.newSingleThreadScheduledExecutor()
                // Cleared so scheduleSend sees no pending task and schedules on the new executor.
                QueueService.schelduledObject = null
                QueueService.longInitialDelay = 1
                QueueService.scheduleSend(1)
            } catch (e: InterruptedException) {
                LogService.i("Scheduler termination timeout, forcing shutdown")
            }
        }
    }
}
