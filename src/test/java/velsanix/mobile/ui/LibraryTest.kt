package velsanix.mobile.ui

import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class LibraryTest : UiTest() {
    @Test
    fun theLibraryListOpensALibrarysDetails() {
        launch().use {
            waitForText(string(R.string.login_field_pin_prompt))
            compose.onNodeWithTag("button login sheet close").performClick()
            click(string(R.string.library_screen_label))
            waitForText("East Branch")
            click("East Branch")
            waitForText("Mon-Sat 10:00-18:00")
        }
    }
}
