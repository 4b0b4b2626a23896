/*
 * Drives MainActivity under Robolectric through the UiTest base. It checks which navigation
 * destination a start lands on, that the served brand colour reaches the status bar, and that tab
 * choice survives recreation. It also checks what happens without the server or the network, and
 * after a locale broadcast. Assertions read the server's logged request paths through requests and
 * the NavController's destination through the scenario.
 */
package velsanix.mobile

import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.config.repository.PatronConfigRepository
import velsanix.mobile.ui.UiTest

/** The start: config, onboarding or home, the bottom bar, the network and the locale. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : UiTest() {
    /**
     * With this false, launches here open on onboarding, as the later tests expect; the first test
     * sets AppPrefs itself before launching.
     */
    override val onboardingShown = false

    /**
     * Null while the NavController has no destination yet, which waitForDestination treats as not
     * reached.
     */
    private fun ActivityScenario<MainActivity>.destination(): Int? = read { it.navController.currentDestination?.id }

    private fun ActivityScenario<MainActivity>.waitForDestination(destination: Int) =
        waitUntil("destination $destination") { destination() == destination }

    @Test
    fun onboardingShownStartsOnHomeAndTheHomeTabWorks() {
        // Must be set before launch() so the activity's first start already routes to home.
        GlobalContext.get().get<AppPrefs>().onboardingShown = true
        launch().use { scenario ->
            scenario.waitForDestination(R.id.navigation_home)
            // Compares the window's ARGB status bar colour with the configured value as a signed
            // Int.
            waitUntil("status bar in the config's brand colour") { scenario.read { it.window.statusBarColor } == 0xFF2E7D32.toInt() }
            closeLoginSheet()
            compose.onNodeWithText(string(R.string.discover_screen_label)).performClick()
            scenario.waitForDestination(R.id.navigation_discover)
            // Turning the phone recreates the activity, which fetches the config again; the user
            // stays on the screen they were on.
            val configFetches = requests.count { it.endsWith("deployed/single") }
            // Counting before recreate matters: the wait below passes only on a fetch made after
            // it.
            scenario.recreate()
            waitUntil("config fetched again") { requests.count { it.endsWith("deployed/single") } > configFetches }
            compose.waitForIdle()
            // Recreation must not send navigation back to the start destination.
            assertEquals(R.id.navigation_discover, scenario.destination())
            compose.onNodeWithText(string(R.string.home_screen_label)).performClick()
            scenario.waitForDestination(R.id.navigation_home)
        }
    }

    @Test
    fun withTheServerDownTheBundledProfileIsUsed() {
        // Stopped before launch, so the config fetch fails and the app falls back to the profile
        // packed with it, whose greeting is awaited below.
        TestServer.stop()
        launch().use { scenario ->
            scenario.waitForDestination(R.id.navigation_onboarding)
            waitForText("Welcome to Bundled Library")
        }
    }

    @Test
    fun withTheNetworkOffACallFailsWithTheNoNetworkMessage() = runBlocking {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // With no active network, getLatestConfig must fail with the no-network message before
        // sending anything, which the empty request log confirms.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val result = GlobalContext.get().get<PatronConfigRepository>().getLatestConfig()
        assertEquals(string(R.string.common_message_no_network), result.exceptionOrNull()?.message)
        assertTrue(requests.isEmpty())
    }

    @Test
    fun aLocaleChangeReloadsSearchFieldsAndLimits() {
        launch().use { scenario ->
            scenario.waitForDestination(R.id.navigation_onboarding)
            // One launch fetches the search field list twice, so after the locale broadcast the
            // count must reach four.
            waitUntil("search fields loaded") { requests.count { it.endsWith("searchfieldlist") } == 2 }
            // Limits are counted as profile requests other than the target display list, taken
            // before the broadcast, so any later one shows a reload.
            val limits = requests.count { it.startsWith("/bcss/v1/profile/") && !it.endsWith("targetdisplaylist") }
            context.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
            waitUntil("search fields reloaded") { requests.count { it.endsWith("searchfieldlist") } == 4 }
            waitUntil("search limits reloaded") { requests.count { it.startsWith("/bcss/v1/profile/") && !it.endsWith("targetdisplaylist") } > limits }
        }
    }
}
