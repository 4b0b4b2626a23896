package velsanix.mobile

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.config.repository.PatronConfigRepository

/** The start: config, onboarding or home, the bottom bar, the network and the locale. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() = TestServer.stop()

    /** Runs the main looper until [done] holds, letting the app's background calls finish. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun ActivityScenario<MainActivity>.destination(): Int? {
        var id: Int? = null
        onActivity { id = it.navController.currentDestination?.id }
        return id
    }

    @Test
    fun onboardingShownStartsOnHomeAndTheHomeTabWorks() {
        TestServer.restart()
        GlobalContext.get().get<AppPrefs>().onboardingShown = true
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitFor { scenario.destination() == R.id.navigation_home }
            compose.onNodeWithText(context.getString(R.string.discover_screen_label)).performClick()
            waitFor { scenario.destination() == R.id.navigation_discover }
            compose.onNodeWithText(context.getString(R.string.home_screen_label)).performClick()
            waitFor { scenario.destination() == R.id.navigation_home }
        }
    }

    @Test
    fun withTheServerDownTheBundledProfileIsUsed() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitFor { scenario.destination() == R.id.navigation_onboarding }
            waitFor { compose.onAllNodesWithText("Welcome to Bundled Library").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun withTheNetworkOffACallFailsWithTheNoNetworkMessage() = runBlocking {
        TestServer.restart()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val result = GlobalContext.get().get<PatronConfigRepository>().getLatestConfig()
        assertEquals(context.getString(R.string.common_message_no_network), result.exceptionOrNull()?.message)
        assertTrue(TestServer.server!!.requests.isEmpty())
    }

    @Test
    fun aLocaleChangeReloadsSearchFieldsAndLimits() {
        TestServer.restart()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val requests = TestServer.server!!.requests
            waitFor { scenario.destination() == R.id.navigation_onboarding && requests.count { it.endsWith("searchfieldlist") } > 0 }
            waitFor { requests.count { it.endsWith("searchfieldlist") } == 2 }
            val limits = requests.count { it.startsWith("/bcss/v1/profile/") && !it.endsWith("targetdisplaylist") }
            context.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
            waitFor { requests.count { it.endsWith("searchfieldlist") } == 4 }
            waitFor { requests.count { it.startsWith("/bcss/v1/profile/") && !it.endsWith("targetdisplaylist") } > limits }
        }
    }
}
