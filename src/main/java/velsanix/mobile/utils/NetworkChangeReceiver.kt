package velsanix.mobile.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * A BroadcastReceiver to monitor changes in network connectivity.
 *
 * @property onConnectionChanged Callback function to be invoked with the current connectivity state.
 */
class NetworkChangeReceiver(
    private val onConnectionChanged: (Boolean) -> Unit
) : BroadcastReceiver() {

    /**
     * Called when the BroadcastReceiver is receiving an Intent broadcast.
     * Checks network connectivity and invokes the callback with the connectivity state.
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The broadcast only signals a change. Actual internet reachability is checked again here,
        // so the callback gets the current state rather than trusting the intent.
        val isConnected = NetworkUtil.hasInternet(context)

        // Invoke the callback with the connectivity state
        onConnectionChanged(isConnected)
    }
}
