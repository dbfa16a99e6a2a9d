/*
 * Listener that runs next on success, failure and partial success alike, so a chained step always
 * follows the operation it waits on.
 */
package ru.DaldeTec.SDK

import ru.DaldeTec.SDK.devicesync.bluetooth.OperationListener

class `OneTouchCallback$ContinueWith`(@JvmField val next: Runnable) : OperationListener() {
    override fun onSuccess(duration: Any?) {
        next.run()
    }

    override fun onFailure(errorMask: Int) {
        next.run()
    }

    override fun onFailButRetrievedSomeRecords(duration: Any?) {
        next.run()
    }
}
