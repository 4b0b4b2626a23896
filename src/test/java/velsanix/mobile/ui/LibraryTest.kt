package velsanix.mobile.ui

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class LibraryTest : UiTest() {
    @Test
    fun theLibraryListOpensALibrarysDetailsWhoseContactsStartTheirApps() {
        launch().use { scenario ->
            closeLoginSheet()
            click(string(R.string.library_screen_label))
            waitForText("East Branch")
            click("East Branch")
            waitForText("Mon-Sat 10:00-18:00")
            val started = mutableListOf<String?>()
            fun started(): List<String?> {
                started += scenario.newlyStarted()
                return started
            }
            listOf(
                "library detail phone button" to "tel:+1 212 555 0200",
                "library detail website button" to "https://example.org/east",
                "library detail email button" to "mailto:east@example.org"
            ).forEach { (button, address) ->
                clickTag(button)
                waitUntil("$address started") { address in started() }
            }
        }
    }
}
