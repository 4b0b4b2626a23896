/*
 * Drives digital checkouts and a digital hold for a logged-in patron, from a search through to the
 * server requests they produce. The checkOut helper logs in, searches, opens the title, taps
 * checkout, runs any format or issue choice passed in as pick, submits and waits for the success
 * screen. The tests then check that the request path carries the title and the chosen format or
 * issue, or follow the access button to the activity it starts.
 */
package velsanix.mobile.ui

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class DigitalCheckoutTest : UiTest() {
    /** Logs in, opens [title] from a search for [query], makes its choices with [pick] and checks it out. */
    private fun checkOut(query: String, title: String, pick: () -> Unit = {}) {
        // pick runs between opening the checkout form and submitting it, so it can work the form's
        // pickers; the default leaves the form as it opens.
        logIn()
        waitForText("Alex Reader")
        search(query)
        click(title)
        click(string(R.string.item_detail_button_checkout))
        pick()
        click(string(R.string.checkout_button_submit))
        waitForText(string(R.string.checkout_success_title))
    }

    @Test
    fun aDigitalTitleIsCheckedOutInItsFormatAndOpened() {
        launch().use { scenario ->
            checkOut("songs", "River Songs")
            // With nothing picked, the expected path carries the title's id and EPUB.
            waitUntil("the checkout reached the server") { "/eresource/v1/patron/checkout/E3/EPUB" in requests }
            click(string(R.string.checkout_button_access))
            val opened = mutableListOf<String?>()
            waitUntil("the title's link opened") {
                // newlyStarted empties the started activities on each poll, so they are gathered
                // into opened to keep a link seen on an earlier poll.
                opened += scenario.newlyStarted()
                "https://example.org/read/E3" in opened
            }
        }
    }

    @Test
    fun aTitleWithTwoFormatsIsCheckedOutInTheFormatPicked() {
        launch().use {
            checkOut("garden", "Garden Notes") {
                clickTag("checkout format picker")
                click("PDF")
            }
            assertTrue("/eresource/v1/patron/checkout/E6/PDF" in requests)
        }
    }

    @Test
    fun aTitleWithIssuesIsCheckedOutInTheIssuePicked() {
        launch().use {
            checkOut("birdwatch", "Birdwatch Monthly") {
                clickTag("checkout volume picker")
                click("February issue")
            }
            assertTrue("/eresource/v1/patron/checkout/E7-2/PDF" in requests)
        }
    }

    @Test
    fun aDigitalHoldAsksForAValidEmailAndIsThenPlaced() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            search("tides")
            click("Night Tides")
            click(string(R.string.item_detail_button_hold))
            waitForText(string(R.string.place_hold_form_button_submit))
            // Matching only text fields inside the hold picker scaffold keeps the lookup to the
            // form's own field.
            val email = compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("hold picker scaffold")))
            // A value with no at-sign or domain brings up the invalid-email error; the field is
            // then cleared so the valid address is not appended to it.
            email.performTextInput("alex.reader")
            click(string(R.string.place_hold_form_button_submit))
            waitForText(string(R.string.place_hold_error_invalid_email))
            email.performTextClearance()
            email.performTextInput("alex@example.org")
            click(string(R.string.place_hold_form_button_submit))
            waitForText(string(R.string.place_hold_success_title))
            // startsWith is used because the request path may go on past the title's id.
            waitUntil("the hold reached the server") { requests.any { it.startsWith("/eresource/v1/patron/holds/E5") } }
        }
    }
}
