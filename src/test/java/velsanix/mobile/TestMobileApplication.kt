package velsanix.mobile

import androidx.work.Configuration
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.koin.core.context.stopKoin
import velsanix.mobile.utils.ExceptionLogger

/**
 * The app as the host (Robolectric) runs it: each test gets a fresh Koin, and errors are printed,
 * since Firebase, which the device's merged manifest starts, is not started here. The host starts
 * no content providers either: ML Kit's, which the manifest declares, would start ML Kit, whose
 * context lasts as long as the JVM, which the host keeps across tests.
 */
class TestMobileApplication : MobileApplication() {
    override fun onCreate() {
        stopKoin()
        ExceptionLogger.loggerCall = { it.printStackTrace() }
        super.onCreate()
        MlKitContext.initializeIfNeeded(this)
    }

    /** WorkManager reads the time from a clock that a test can move on, as days pass on a device. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder(super.workManagerConfiguration)
            .setClock { System.currentTimeMillis() + timePassed }
            .build()

    companion object {
        var timePassed = 0L
    }
}
