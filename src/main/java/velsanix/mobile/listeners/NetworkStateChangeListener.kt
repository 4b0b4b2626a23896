package velsanix.mobile.listeners

// Listener interface for network events
interface NetworkStateChangeListener {
    /**
     * Called with true when a network is available and false when it is not.
     */
    fun onNetworkStateChanged(hasNetwork: Boolean)
}
