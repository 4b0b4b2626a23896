/*
 * A broadcast receiver that ignores the intent's contents and just calls its callback.
 */
package velsanix.mobile.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Calls onLocaleChanged for each locale-change broadcast it is registered for.
 */
class LocaleChangeListener(private val onLocaleChanged: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = onLocaleChanged()
}
