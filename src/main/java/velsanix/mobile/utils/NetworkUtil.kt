/*
 * Reports whether a connected active network exists, and false when the service or network is
 * missing.
 */
package velsanix.mobile.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * True when the active network is connected.
     */
    @Suppress("DEPRECATION")
    fun hasInternet(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
