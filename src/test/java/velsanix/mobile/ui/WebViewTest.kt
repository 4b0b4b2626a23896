/*
 * Checks with Robolectric that the profile's menu links, the discover screen's additional search
 * and a library's events and room-reservation buttons each open a web view sheet at its expected
 * page. Pages are read from the web views inside the windows of open dialog fragments, using
 * Robolectric's record of each view's last loaded URL, so an empty list means no sheet is open.
 */
package velsanix.mobile.ui

import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.MainActivity
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class WebViewTest : UiTest() {
    /** The views of [type] in the open sheets. */
    private fun <T> MainActivity.inSheets(type: Class<T>): List<T> = supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().flatMap { it.dialog?.window?.decorView?.viewsOf(type).orEmpty() }

    /** The pages that the open sheets' web views load. */
    private fun ActivityScenario<MainActivity>.pages(): List<String?> =
        read { activity -> activity.inSheets(WebView::class.java).map { shadowOf(it).lastLoadedUrl } }

    /**
     * Stands in for the draw pass that a phone runs on each frame: the host never draws its windows, and Compose
     * places a view that asked only to be placed again (the delete-account sheet's web view) while drawing.
     */
    private fun ActivityScenario<MainActivity>.drawSheets() =
        onActivity { activity -> activity.inSheets(ViewRootForTest::class.java).forEach { it.measureAndLayoutForTest() } }

    @Test
    fun theProfilesLinksOpenTheConfiguredPagesInTheWebViewSheet() {
        launch().use { scenario ->
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.profile_screen_label))
            // Each pair is a profile menu item and the page its sheet must load, tried in order on
            // the same profile screen.
            listOf(
                R.string.profile_item_privacy_policy to "https://example.org/privacy",
                R.string.settings_item_reset_pin to "https://example.org/reset-pin",
                R.string.settings_button_delete_account to "https://example.org/delete-account"
            ).forEach { (item, page) ->
                click(string(item))
                // The click only starts opening the sheet, so this polls until a web view in an
                // open sheet has loaded the page.
                waitUntil("$page in the web view") { page in scenario.pages() }
                // Without this pass the delete-account sheet's content is never placed on the
                // host, so the title check below would not find its text.
                scenario.drawSheets()
                waitForText(string(item))
                clickTag("web view sheet close")
                // Every pass ends with no sheet open, so the next item's wait can only be met by
                // that item's own page.
                waitUntil("the sheet closed") { scenario.pages().isEmpty() }
            }
        }
    }

    @Test
    fun theAdditionalSearchOpensTheConfiguredSourceInTheWebViewSheet() {
        launch().use { scenario ->
            closeLoginSheet()
            openDiscover()
            // onNode fails unless exactly one node takes text input, so this needs a single text
            // field on the screen.
            compose.onNode(hasSetTextAction()).performClick()
            click(string(R.string.discover_search_button_additional_search))
            waitUntil("the additional source in the web view") { "https://example.org/more" in scenario.pages() }
        }
    }

    @Test
    fun aLibrarysEventsAndRoomReservationOpenInTheWebViewSheet() {
        launch().use { scenario ->
            closeLoginSheet()
            click(string(R.string.library_screen_label))
            click("Riverside Main Library")
            // The button is awaited before it is clicked, since the library's screen may not be
            // shown yet right after the previous click.
            waitForTag("events button")
            clickTag("events button")
            waitUntil("the events in the web view") { "https://example.org/events" in scenario.pages() }
            clickTag("web view sheet close")
            clickTag("reserve room button")
            waitUntil("the room reservation in the web view") { "https://example.org/rooms" in scenario.pages() }
        }
    }
}
