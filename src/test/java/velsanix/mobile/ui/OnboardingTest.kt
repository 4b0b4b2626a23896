/*
 * Walks through onboarding as a guest, granting the location step's permission, and checks that
 * prefs record onboarding as shown while no patron is logged in.
 */
package velsanix.mobile.ui

import android.content.pm.PackageManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.R
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.states.PatronState

@RunWith(RobolectricTestRunner::class)
class OnboardingTest : UiTest() {
    /**
     * False here makes startServer write false to prefs before launch, so the app opens on
     * onboarding.
     */
    override val onboardingShown = false

    @Test
    fun continueAsGuestGoesThroughTheStepsToHomeWithNoSession() {
        launch().use { scenario ->
            click(string(R.string.onboarding_button_guest))
            waitForText(string(R.string.onboarding_step_location_primary))
            click(string(R.string.common_button_continue))
            // The host answers the location permission request as the user would: allow.
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                // The request's own code and permissions are passed back, so the activity can
                // match the answer to the request it made.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            waitForText(string(R.string.home_button_explore_catalog))
            assertTrue(GlobalContext.get().get<AppPrefs>().onboardingShown)
            assertFalse(GlobalContext.get().get<PatronState>().isLoggedIn.value)
        }
    }
}
