package velsanix.mobile.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class DiscoverTest : UiTest() {
    @Test
    fun aSearchShowsTheMatchingTitles() {
        launch().use {
            waitForText(string(R.string.login_field_pin_prompt))
            compose.onNode(androidx.compose.ui.test.hasTestTag("button login sheet close")).performClick()
            click(string(R.string.discover_screen_label))
            waitForText("Staff picks")
            compose.onNode(hasSetTextAction()).performTextInput("river")
            compose.onNode(hasSetTextAction()).performImeAction()
            waitForText("The River Atlas")
            waitUntil("the query reached the server") { requests.contains("/bcss/v1/search/os") }
        }
    }

    @Test
    fun aStaffListTitleOpensItsDetails() {
        launch().use {
            waitForText(string(R.string.login_field_pin_prompt))
            compose.onNode(androidx.compose.ui.test.hasTestTag("button login sheet close")).performClick()
            click(string(R.string.discover_screen_label))
            waitForText("Staff picks")
            clickTag("Staff picks - T1 staff list item")
            waitForText("The River Atlas")
            waitForText(string(R.string.item_detail_button_view_availability))
        }
    }

    @Test
    fun aTitlesAvailabilityListsItsLibrariesAndCopies() {
        launch().use {
            waitForText(string(R.string.login_field_pin_prompt))
            compose.onNode(androidx.compose.ui.test.hasTestTag("button login sheet close")).performClick()
            click(string(R.string.discover_screen_label))
            waitForText("Staff picks")
            clickTag("Staff picks - T1 staff list item")
            waitForText(string(R.string.item_detail_button_view_availability))
            click(string(R.string.item_detail_button_view_availability))
            waitForText("East Branch")
            waitForText("Riverside Main Library")
        }
    }
}
