/*
 * Checks the account screen after logging in through the UiTest helpers. Logout must reach the
 * server's logout path and show the logged-out text. The barcode card must open its sheet fragment
 * with data. Each step waits on the UI or the server's request log rather than on fixed delays.
 */
package velsanix.mobile.ui

import androidx.compose.ui.test.hasTestTag
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R
import velsanix.mobile.ui.account.barcode.PatronBarcodeSheetFragment

@RunWith(RobolectricTestRunner::class)
class AccountTest : UiTest() {
    @Test
    fun theAccountShowsThePatronAndLogOutEndsTheSession() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.profile_screen_label))
            click(string(R.string.settings_button_logout))
            // The logged-out text is checked only after the server has received the logout.
            waitUntil("logout reached the server") { "/patron/auth/logout" in requests }
            waitForText(string(R.string.profile_logged_out_primary))
        }
    }

    @Test
    fun thePatronsBarcodeCardExpandsIntoItsSheet() {
        launch().use { scenario ->
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.profile_screen_label))
            // Waits until a node with the card's tag exists, so the click that follows has a
            // target.
            waitUntil("the barcode drawn") { compose.onAllNodes(hasTestTag("patron barcode card expand")).fetchSemanticsNodes().isNotEmpty() }
            clickTag("patron barcode card expand")
            waitUntil("the sheet with the drawn barcode") {
                // Passes once any attached PatronBarcodeSheetFragment has non-null argData; the
                // fragment alone is not enough.
                scenario.read { activity -> activity.supportFragmentManager.fragments.filterIsInstance<PatronBarcodeSheetFragment>().any { it.argData != null } }
            }
        }
    }
}
