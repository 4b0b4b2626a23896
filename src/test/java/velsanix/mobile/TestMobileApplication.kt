/*
 * Runs as the Application under Robolectric and hooks its per-test lifecycle. onCreate resets
 * global state around the real start-up, and beforeTest re-posts a Compose dispatch left pending
 * by an earlier test. WorkManager gets a clock that tests move forward through timePassed.
 * prepareTest and afterTest do nothing.
 */
package velsanix.mobile

import android.os.Handler
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.work.Configuration
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method
import kotlin.coroutines.ContinuationInterceptor
import velsanix.mobile.utils.ExceptionLogger

/**
 * The app as the host (Robolectric) runs it: each test gets a fresh Koin, and errors are printed,
 * since Firebase, which the device's merged manifest starts, is not started here. The host starts
 * no content providers either: ML Kit's, which the manifest declares, would start ML Kit, whose
 * context lasts as long as the JVM, which the host keeps across tests.
 */
class TestMobileApplication : MobileApplication(), TestLifecycleApplication {
    override fun onCreate() {
        // Koin refuses a second start while one is running, so the previous test's container is
        // stopped before super.onCreate starts a new one.
        stopKoin()
        // Set before super.onCreate so errors thrown during start-up are printed too.
        ExceptionLogger.loggerCall = { it.printStackTrace() }
        super.onCreate()
        // Started by hand here, since the host runs no content providers.
        MlKitContext.initializeIfNeeded(this)
    }

    /**
     * Compose's main dispatcher lasts as long as the JVM too, while the host drops the main looper's
     * messages after each test. A dispatch still queued then, such as a snapshot apply that a late
     * network reply set off, would be waited for for ever, and no later test's Compose would get
     * idle: it is queued again.
     */
    override fun beforeTest(method: Method) {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        // Reads a private field of the dispatcher by reflection, so these names must match the
        // Compose version in use.
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(dispatcher)
        // Nothing is posted unless a trampoline dispatch is marked as scheduled; the handler then
        // runs the dispatcher's own callback.
        if (field("scheduledTrampolineDispatch") == true) (field("handler") as Handler).post(field("dispatchCallback") as Runnable)
    }

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {}

    /** WorkManager reads the time from a clock that a test can move on, as days pass on a device. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder(super.workManagerConfiguration)
            .setClock { System.currentTimeMillis() + timePassed }
            .build()

    companion object {
        // Milliseconds added to the wall clock. It lives in the companion, so a value set by one
        // test stays for the next until reset. Setting 86_400_000 puts WorkManager's clock one day
        // ahead.
        var timePassed = 0L
    }
}
