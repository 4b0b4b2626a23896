/*
 * Drives the checkout screens through UiTest's helpers: it launches the activity, logs in, clicks
 * by text and waits on screen text or on the request paths in requests. Each test launches inside
 * use, which closes the scenario at the end, and waits for the patron's name before it navigates.
 * The first test renews an overdue loan and then checks that the details, the list and the account
 * summary all update. The second test expects the failure alert, and the third returns a digital
 * loan.
 */
package velsanix.mobile.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasStateDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class CheckoutsTest : UiTest() {
    @Test
    fun aCheckoutIsRenewedFromItsDetails() {
        launch().use { scenario ->
            logIn()
            waitForText("Alex Reader")
            // The summary's checkouts detail text, formatted for one overdue loan, is kept so the
            // last step can check that it is gone.
            val overdueCount = string(R.string.component_account_summary_checkouts_detail, 1)
            waitForText(overdueCount)
            click(string(R.string.component_account_summary_checkouts))
            waitForText("Bridges of the North")
            // Matches nodes whose state description is the overdue label.
            val overdue = hasStateDescription(string(R.string.checkouts_details_label_overdue))
            waitUntil("only the overdue loan marked") {
                // Searches the unmerged tree so each marked node's own Text is read, and single()
                // fails if a node has more or fewer than one. The result must be exactly
                // ["12/1/26"].
                compose.onAllNodes(overdue, useUnmergedTree = true).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].single().text } == listOf("12/1/26")
            }
            click("Bridges of the North")
            // The first click opens the renewal, and the second confirms it.
            click(string(R.string.checkouts_details_button_renew))
            click(string(R.string.checkouts_details_renewal_button))
            // The path carries the loan's id, C2001, so the check is against that specific renewal
            // request.
            waitUntil("the renewal reached the server") { "/patron/myaccount/checkouts/C2001/renew" in requests }
            // Overdue on 12/1/26, the loan runs three weeks from today.
            val renewedDue = LocalDate.now().plusDays(21).format(DateTimeFormatter.ofPattern("M/d/yy"))
            waitForText(renewedDue)
            // Back from the details to the checkouts list.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitUntil("the list shows the renewed loan, no longer overdue") {
                // The renewed date must show while the old date and every overdue mark are gone.
                renewedDue in texts() && "12/1/26" !in texts() && compose.onAllNodes(overdue, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
            }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Back on the summary, the one-overdue text must no longer appear.
            waitUntil("the account summary counts no overdue loan") { "Alex Reader" in texts() && overdueCount !in texts() }
        }
    }

    @Test
    fun aCheckoutWithNoRenewalsLeftShowsTheRenewalFailure() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.component_account_summary_checkouts))
            click("The River Atlas")
            click(string(R.string.checkouts_details_button_renew))
            click(string(R.string.checkouts_details_renewal_button))
            // The River Atlas is expected to have no renewals left, so the confirmed renewal must
            // end in the failure alert.
            waitForText(string(R.string.checkouts_details_renewal_failure_alert_message))
        }
    }

    @Test
    fun aDigitalCheckoutIsReturnedFromItsDetails() {
        launch().use {
            // A second patron, whose checkouts include the digital loan.
            logIn("21000000002", "0000")
            waitForText("Sam Guest")
            click(string(R.string.component_account_summary_checkouts))
            click("Night Tides")
            click(string(R.string.checkouts_details_button_return))
            val returnButtons = hasText(string(R.string.checkouts_details_return_button)) and hasClickAction()
            // Two clickable nodes carry the return text once the return is asked for, and the wait
            // holds until both are present.
            waitUntil("the return asked for") { compose.onAllNodes(returnButtons).fetchSemanticsNodes().size == 2 }
            // Clicks the second match in semantics order.
            compose.onAllNodes(returnButtons)[1].performClick()
            // The request path ends with the digital loan's id, E5.
            waitUntil("the return reached the server") { "/eresource/v1/patron/return/E5" in requests }
        }
    }
}
