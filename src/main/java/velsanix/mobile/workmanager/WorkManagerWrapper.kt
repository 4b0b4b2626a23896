/*
 * Enqueues or cancels background work chosen by a string tag.
 */
package velsanix.mobile.workmanager

interface WorkManagerWrapper {

    fun enqueue(tag: String)
    fun cancel(tag: String)
}
