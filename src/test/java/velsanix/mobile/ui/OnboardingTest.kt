package velsanix.mobile.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.MainActivity
import velsanix.mobile.R
import velsanix.mobile.TestServer
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.states.PatronState

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() = TestServer.restart()

    @After
    fun tearDown() = TestServer.stop()

    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(text, compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun continueAsGuestGoesThroughTheStepsToHomeWithNoSession() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText(context.getString(R.string.onboarding_button_guest))
            compose.onNode(hasText(context.getString(R.string.onboarding_button_guest))).performClick()
            waitForText(context.getString(R.string.onboarding_step_location_primary))
            compose.onNode(hasText(context.getString(R.string.common_button_continue))).performClick()
            // The host answers the location permission request as the user would: allow.
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            waitForText(context.getString(R.string.home_button_explore_catalog))
            assertTrue(GlobalContext.get().get<AppPrefs>().onboardingShown)
            assertFalse(GlobalContext.get().get<PatronState>().isLoggedIn.value)
        }
    }
}
