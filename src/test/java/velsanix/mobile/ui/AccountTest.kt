package velsanix.mobile.ui

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class AccountTest : UiTest() {
    @Test
    fun theAccountShowsThePatronAndLogOutEndsTheSession() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.profile_screen_label))
            waitForText(string(R.string.settings_button_logout))
            click(string(R.string.settings_button_logout))
            waitUntil("logout reached the server") { "/patron/auth/logout" in requests }
            waitForText(string(R.string.profile_logged_out_primary))
        }
    }
}
