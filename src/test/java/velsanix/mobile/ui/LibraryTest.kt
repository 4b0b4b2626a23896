package velsanix.mobile.ui

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class LibraryTest : UiTest() {
    @Test
    fun theLibraryListOpensALibrarysDetails() {
        launch().use {
            closeLoginSheet()
            click(string(R.string.library_screen_label))
            waitForText("East Branch")
            click("East Branch")
            waitForText("Mon-Sat 10:00-18:00")
        }
    }
}
