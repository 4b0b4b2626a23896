package velsanix.mobile

import org.koin.core.context.stopKoin
import velsanix.mobile.utils.ExceptionLogger

/**
 * The app as the host (Robolectric) runs it: each test gets a fresh Koin, and errors are printed,
 * since Firebase, which the device's merged manifest starts, is not started here.
 */
class TestMobileApplication : MobileApplication() {
    override fun onCreate() {
        stopKoin()
        ExceptionLogger.loggerCall = { it.printStackTrace() }
        super.onCreate()
    }
}
