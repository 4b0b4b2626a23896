/*
 * Keeps at most one LibraryServer in a shared object. restart stops any running one before
 * starting a fresh one, and stop clears the reference, so a second stop does nothing.
 */
package velsanix.mobile

import velsanix.stubserver.LibraryServer

/** The library stand-in server, started once for all tests on the port that R.string.apiBaseUrl names. */
object TestServer {
    var server: LibraryServer? = null
        private set

    /** A fresh server with the seed data, so each test starts from the same state. */
    fun restart() {
        server?.stop()
        server = LibraryServer.start()
    }

    fun stop() {
        server?.stop()
        server = null
    }
}
