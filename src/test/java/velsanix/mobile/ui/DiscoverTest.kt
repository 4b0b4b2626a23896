package velsanix.mobile.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import com.google.zxing.BarcodeFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class DiscoverTest : UiTest() {
    @Test
    fun aSearchShowsTheMatchingTitles() {
        launch().use {
            closeLoginSheet()
            search("river")
            waitForText("The River Atlas")
            waitUntil("the query reached the server") { requests.contains("/bcss/v1/search/os") }
        }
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
        launch().use {
            closeLoginSheet()
            click(string(R.string.discover_screen_label))
            waitForText("Staff picks")
            clickTag("Staff picks - T1 staff list item")
            waitForText("The River Atlas")
            waitForText(string(R.string.item_detail_button_view_availability))
            click(string(R.string.item_detail_button_view_availability))
            waitForText("East Branch")
            waitForText("Riverside Main Library")
        }
    }

    @Test
    fun theAuthorOfATitleSearchesDiscoverForTheirTitles() {
        launch().use {
            closeLoginSheet()
            search("atlas")
            waitForText("The River Atlas")
            click("The River Atlas")
            waitForText("MARA LIND")
            clickTag("item detail author")
            waitUntil("the author's titles found") { texts().containsAll(listOf("The River Atlas", "Quiet Harbour")) && "River Songs" !in texts() }
        }
    }

    @Test
    fun theScannerSearchesForTheBooksBarcode() {
        showTheCamera("9780000000026", BarcodeFormat.EAN_13)
        launch().use {
            closeLoginSheet()
            click(string(R.string.discover_screen_label))
            waitForText("Staff picks")
            compose.onNode(hasSetTextAction()).performClick()
            clickTag("Scan Barcode Btn")
            waitForText("Bridges of the North")
        }
    }
}
