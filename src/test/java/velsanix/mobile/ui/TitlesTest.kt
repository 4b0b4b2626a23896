/*
 * Covers the Titles tab and a hold's details for a logged-in patron: the holds and checkouts lists
 * with their status icons, switching linked groups, and cancelling, moving and suspending a hold.
 * Hold tests start from openTheHeldTitle, which reaches the details through home's holds summary,
 * and check both the server paths requested and what the details show afterwards; two of them also
 * read the holds back through the profile repository.
 */
package velsanix.mobile.ui

import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import androidx.compose.ui.test.onNodeWithTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.states.LinkedAccountState

@RunWith(RobolectricTestRunner::class)
class TitlesTest : UiTest() {
    /** Logs in and opens the patron's one hold from the home's holds summary. */
    private fun openTheHeldTitle() {
        logIn()
        waitForText("Alex Reader")
        click(string(R.string.component_account_summary_holds))
        click("Quiet Harbour")
    }

    @Test
    fun theTitlesTabShowsTheHoldsCheckoutsAndFeesNoticeAndOpensAHold() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.titles_screen_label))
            // The content descriptions of a list's children name its titles; while the list is
            // absent the lookup throws and listed gives null, so the wait keeps polling. single()
            // expects exactly one description per child.
            fun listed(list: String) = runCatching { compose.onNodeWithTag(list).onChildren().fetchSemanticsNodes()
                .mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.single() }.toSet() }.getOrNull()
            waitUntil("two holds and two checkouts listed by title") {
                listed("titles holds list") == setOf("Quiet Harbour", "The River Atlas") &&
                    listed("titles checkouts list") == setOf("Bridges of the North", "The River Atlas")
            }
            waitForTag("titles fines and fees notice")
            waitForTag("The River Atlas available icon")
            waitForTag("Bridges of the North overdue icon")
            // One or matcher lets a single lookup show that neither of the wrong icons exists.
            assertTrue(compose.onAllNodes(hasTestTag("Quiet Harbour available icon") or hasTestTag("The River Atlas overdue icon")).fetchSemanticsNodes().isEmpty())
            compose.onNode(hasContentDescription("Quiet Harbour")).performClick()
            waitForText(string(R.string.holds_button_cancel))
        }
    }

    @Test
    fun theGroupViewSwitchesToTheLinkedGroupPickedInItsSheet() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.titles_screen_label))
            waitForTag("segmented control 1")
            clickTag("segmented control 1")
            click("Reader family")
            click("Book club")
            waitUntil("Book club picked") { GlobalContext.get().get<LinkedAccountState>().selectedGroup.value?.name == "Book club" }
            // With the sheet closed, Book club appears once, as the picked group, and the other
            // group's name is gone.
            waitUntil("the sheet closed") { texts().count { it == "Book club" } == 1 && "Reader family" !in texts() }
        }
    }

    @Test
    fun theHoldsListOpensAHoldWhichCanBeCancelled() {
        launch().use {
            openTheHeldTitle()
            click(string(R.string.holds_button_cancel))
            click(string(R.string.holds_detail_cancel_confirmation_alert_button_affirmative))
            // The hold's absence is then read through the repository rather than off the screen.
            waitUntil("the hold was cancelled on the server") { "/patron/holds/H1/cancel" in requests }
            val holds = runBlocking { GlobalContext.get().get<ProfileRepository>().getPhysicalHolds().getOrThrow() }
            assertTrue(holds.none { it.title == "Quiet Harbour" })
        }
    }

    @Test
    fun aHoldsPickupLibraryIsChangedFromItsDetails() {
        launch().use { scenario ->
            openTheHeldTitle()
            click(string(R.string.common_button_change))
            waitForText("East Branch")
            clickTag("pickup location East Branch")
            waitUntil("the pickup changed on the server") { "/patron/holds/H1/pickuplocation" in requests }
            waitUntil("the details show the new library") { "East Branch" in texts() && "Riverside Main Library" !in texts() }
            // Going back and reopening the hold shows that the new library lasts past the details
            // screen.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            click("Quiet Harbour")
            waitUntil("the reopened details show the new library") { "East Branch" in texts() && "Riverside Main Library" !in texts() }
        }
    }

    @Test
    fun aHoldIsSuspendedBetweenTwoDatesAndTheSuspensionRemoved() {
        launch().use {
            openTheHeldTitle()
            click(string(R.string.holds_button_suspend))
            click(string(R.string.holds_suspend_label_end_date))
            compose.onNode(hasContentDescription("Change to next month")).performClick()
            // The end is the 15th of next month, which lies on the page the picker shows after one
            // tap on next month.
            val end = LocalDate.now().plusMonths(1).withDayOfMonth(15)
            // The day is matched by its long date as a substring of the node's text.
            compose.onNode(hasText(end.format(DateTimeFormatter.ofPattern("MMMM d, yyyy")), substring = true)).performClick()
            click(string(R.string.common_button_save))
            waitUntil("the suspension reached the server") { "/patron/holds/H1/suspend" in requests }
            val shortDate = DateTimeFormatter.ofPattern("M/d/yy")
            // The start is today's UTC date and the end the chosen local date, both written as
            // M/d/yy and joined by a dash.
            waitForText("${LocalDate.now(ZoneOffset.UTC).format(shortDate)} - ${end.format(shortDate)}")
            waitForText(string(R.string.holds_detail_label_suspended))
            click(string(R.string.holds_button_suspend_edit))
            click(string(R.string.holds_button_suspend_remove))
            waitUntil("the suspension removed on the server") { "/patron/holds/H1/unsuspend" in requests }
            waitUntil("the details show the hold placed") {
                // The suspend button back and the suspended label gone show the hold as placed
                // again.
                string(R.string.holds_button_suspend) in texts() && string(R.string.holds_detail_label_suspended) !in texts()
            }
        }
    }
}
