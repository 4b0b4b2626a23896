/*
 * Places a hold from a title's details as a logged-in patron, and logs a guest in from the same
 * screen. The first test fills in the pickup library and the volume, waits for the submit button
 * to become clickable, submits, and then reads the holds back through the profile repository from
 * Koin to confirm the new one is there.
 */
package velsanix.mobile.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import velsanix.mobile.network.profile.repository.ProfileRepository
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class ItemDetailsTest : UiTest() {
    @Test
    fun aLoggedInPatronPlacesAHoldFromTheTitlesDetails() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            search("bridges")
            click("Bridges of the North")
            // The publication date label shows that the details have loaded before the hold button
            // is tapped.
            waitForText("Publication date")
            click(string(R.string.item_detail_button_hold))
            waitForText(string(R.string.place_hold_form_button_submit))
            clickTag("Pickup Location")
            click("East Branch")
            clickTag("Hold Volumes")
            click("v.2")
            // The submit button carries an OnClick action only once the form is complete, so its
            // tag is polled for that action before the tap.
            waitUntil("the form is complete") { compose.onNodeWithTag("Submit button").fetchSemanticsNode().config.contains(SemanticsActions.OnClick) }
            clickTag("Submit button")
            waitForText(string(R.string.place_hold_success_title))
            val holds = runBlocking { GlobalContext.get().get<ProfileRepository>().getPhysicalHolds().getOrThrow() }
            assertTrue(holds.any { it.title == "Bridges of the North" })
        }
    }

    @Test
    fun aGuestLogsInFromTheTitlesDetailsToPlaceAHold() {
        launch().use {
            closeLoginSheet()
            search("bridges")
            click("Bridges of the North")
            click(string(R.string.common_button_login))
            logIn()
            waitForText(string(R.string.item_detail_button_hold))
        }
    }
}
