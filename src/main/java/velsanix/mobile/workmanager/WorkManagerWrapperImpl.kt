/*
 * Maps each tag to its worker's companion calls, using the context given at construction.
 */
package velsanix.mobile.workmanager

import android.content.Context

class WorkManagerWrapperImpl(private val context: Context) : WorkManagerWrapper {

    override fun enqueue(tag: String) {
        // An unknown tag matches no branch and does nothing.
        when (tag) {
            AutoLogoutWorker.TAG -> AutoLogoutWorker.enqueue(context)
        }
    }

    override fun cancel(tag: String) {
        when (tag) {
            AutoLogoutWorker.TAG -> AutoLogoutWorker.cancel(context)
        }
    }
}
