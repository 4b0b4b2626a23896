/*
 * Exercises catalogue search on the Discover tab as a guest: plain queries, paging, search fields
 * and limits, facet filters, the empty-query alert, a staff-list title's details and availability,
 * author search and the barcode scanner. Each test closes the login sheet first, then checks the
 * texts on screen and the paths the app requested from the server. The private pick helper chooses
 * an option in the criteria sheet by matching a radio button to the row of its label, since the
 * label and the button are separate nodes.
 */
package velsanix.mobile.ui

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import com.google.zxing.BarcodeFormat
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R
import velsanix.mobile.TestServer

@RunWith(RobolectricTestRunner::class)
class DiscoverTest : UiTest() {
    @Test
    fun aSearchShowsTheMatchingTitles() {
        launch().use {
            closeLoginSheet()
            search("river")
            // The result count and the query are shown together in one text, so the whole line is
            // matched.
            waitForText("2 results for “river”")
            waitForText("The River Atlas")
            waitUntil("the query reached the server") { requests.contains("/bcss/v1/search/os") }
        }
    }

    @Test
    fun scrollingToTheLastResultLoadsTheNextPage() {
        launch().use {
            closeLoginSheet()
            search("almanac")
            waitForText("26 results for “almanac”")
            val results = compose.onNodeWithTag("search results column")
            // Scrolling to index 24 brings the list's end near, which makes it load the next page;
            // the 26th title exists only once that page arrives, so scrolling to it throws until
            // then and runCatching turns the throw into a retry.
            results.performScrollToIndex(24)
            waitUntil("the 26th title shown") { runCatching { results.performScrollToNode(hasText("Weather Almanac 26")) }.isSuccess }
        }
    }

    @Test
    fun aFieldAndALimitNarrowTheSearch() {
        launch().use {
            closeLoginSheet()
            search("lind")
            waitForText("Quiet Harbour")
            clickTag("discover search by row")
            pick("Title")
            click(string(R.string.discover_search_criteria_button_limits))
            pick("eBooks")
            click(string(R.string.discover_search_criteria_button_submit))
            // The criteria line joins the field and the limit with a bar; Title with eBooks
            // matches nothing for this query, so the empty message shows.
            waitForText("Title | eBooks")
            waitForText(string(R.string.discover_search_results_empty))
            clickTag("discover search by row")
            pick("Author")
            click(string(R.string.discover_search_criteria_button_limits))
            pick("Books")
            click(string(R.string.discover_search_criteria_button_submit))
            waitUntil("Mara Lind's books") { texts().containsAll(listOf("Author | Books", "The River Atlas", "Quiet Harbour")) }
        }
    }

    @Test
    fun aFacetChosenInTheFilterSheetNarrowsTheResultsAndIsCountedUntilReset() {
        launch().use {
            closeLoginSheet()
            search("river")
            waitForText("River Songs")
            // The text "0" is the count of applied filters, and tapping it opens the filter sheet.
            click("0")
            waitForTag("search filter row Format")
            clickTag("search filter row Format")
            // The checkbox is found as the toggleable node inside the eBook option's tag.
            compose.onNode(isToggleable() and hasAnyAncestor(hasTestTag("search filter Format eBook"))).performClick()
            click(string(R.string.discover_search_filters_button_apply))
            waitUntil("eBooks only, one filter counted") { texts().count { it == "River Songs" } == 1 && "The River Atlas" !in texts() && "1" in texts() }
            // The list's end asks for the next page, which keeps to the filter.
            waitUntil("the filtered list's next page asked for") { requests.count { it == "/bcss/v1/search/os" } == 4 }
            // Reopened, the sheet shows the applied choice open and checked.
            click("1")
            waitUntil("the chosen eBook filter shown checked") {
                runCatching { compose.onNode(isToggleable() and hasAnyAncestor(hasTestTag("search filter Format eBook"))).assertIsOn() }.isSuccess
            }
            // Only the eBook title is left among the texts containing River, so the next page
            // loaded after the filter brought back no unfiltered title.
            assertEquals("no unfiltered title added", listOf("River Songs"), texts().filter { "River" in it })
            clickTag("search filter reset")
            waitUntil("both titles back, no filter counted") { texts().containsAll(listOf("The River Atlas", "River Songs", "0")) }
        }
    }

    /** Picks the radio button on the row of [choice] in the criteria sheet. */
    private fun pick(choice: String) {
        // The label's vertical centre marks its row; the radio button whose centre lies within one
        // pixel of it is on that row, so a label centred at 312.4 picks a button centred at 312.0.
        // If no button is that close, indexOfFirst gives -1 and the lookup at that index throws.
        val row = compose.onNode(hasText(choice)).fetchSemanticsNode().boundsInRoot.center.y
        val buttons = compose.onAllNodes(isSelectable())
        buttons[buttons.fetchSemanticsNodes().indexOfFirst { abs(it.boundsInRoot.center.y - row) < 1 }].performClick()
    }

    @Test
    fun anEmptySearchShowsTheEmptySearchAlert() {
        launch().use {
            closeLoginSheet()
            search("")
            waitForText(string(R.string.discover_search_empty_search_alert_title))
        }
    }

    @Test
    fun aStaffListTitleOpensItsDetailsAndItsAvailability() {
        // The phone is placed before launch, so the availability screen lists distances from the
        // Main Library.
        standAtTheMainLibrary()
        launch().use {
            closeLoginSheet()
            openDiscover()
            // The title's first search fails while the server is down; a refresh loads it whole.
            TestServer.stop()
            clickTag("Staff picks - T1 staff list item")
            waitForText(string(R.string.item_detail_loading_error_primary))
            TestServer.restart()
            click(string(R.string.common_button_refresh))
            waitForText("The River Atlas")
            click(string(R.string.item_detail_button_view_availability))
            waitUntil("each library's copies with their places and distances") {
                texts().containsAll(listOf("Riverside Main Library", "0.0 mi", "Non-fiction shelves", "East Branch", "3.9 mi", "Checked out"))
            }
        }
    }

    @Test
    fun theAuthorOfATitleSearchesDiscoverForTheirTitles() {
        launch().use {
            closeLoginSheet()
            search("atlas")
            click("The River Atlas")
            waitForText("MARA LIND")
            // Tapping the author line runs a new search, whose results hold that author's two
            // titles and not River Songs.
            clickTag("item detail author")
            waitUntil("the author's titles found") { texts().containsAll(listOf("The River Atlas", "Quiet Harbour")) && "River Songs" !in texts() }
        }
    }

    @Test
    fun theScannerSearchesForTheBooksBarcode() {
        // The printed EAN-13 code is set in front of the camera before launch, so the scanner
        // reads it as soon as it opens.
        showTheCamera("9780000000026", BarcodeFormat.EAN_13)
        launch().use {
            closeLoginSheet()
            openDiscover()
            compose.onNode(hasSetTextAction()).performClick()
            clickTag("Scan Barcode Btn")
            waitForText("Bridges of the North")
        }
    }
}
