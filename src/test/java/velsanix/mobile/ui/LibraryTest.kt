/*
 * Checks the library screen: the list's order and distances from a set position, the search box,
 * the map's markers and a library's contact buttons. Tests read the Compose semantics tree for
 * texts and tags, and reach into the activity's views for the map, whose markers are Mapbox
 * annotations rather than Compose nodes. Contact buttons are checked by the data of the activities
 * they start, gathered across polls because each read consumes them.
 */
package velsanix.mobile.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.annotations
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class LibraryTest : UiTest() {
    @Test
    fun theListShowsTheLibrariesNearestFirstWithTheirDistances() {
        standAtTheMainLibrary()
        launch().use {
            closeLoginSheet()
            click(string(R.string.library_screen_label))
            waitForText("0.0 mi")
            val cards = compose.onNodeWithTag("library list column").onChildren().fetchSemanticsNodes()
            // Each child of the list column is a card whose first text is the library's name, so
            // the names give the order, nearest first.
            assertEquals(listOf("Riverside Main Library", "East Branch", "North Hill Branch"), cards.map { it.config[SemanticsProperties.Text].first().text })
            // Only distance texts end in " mi", and their order follows the cards', starting from
            // the Main Library at zero.
            assertEquals(listOf("0.0 mi", "3.9 mi", "11.7 mi"), texts().filter { it.endsWith(" mi") })
        }
    }

    @Test
    fun theSearchBoxNarrowsTheList() {
        launch().use {
            closeLoginSheet()
            click(string(R.string.library_screen_label))
            waitForText("North Hill Branch")
            compose.onNode(hasSetTextAction()).performClick()
            compose.onNode(hasSetTextAction()).performTextInput("branch")
            waitForTag("library search row East Branch")
            waitForTag("library search row North Hill Branch")
            // The main library's name holds no "branch", so its row is gone.
            compose.onNodeWithTag("library search row Riverside Main Library").assertDoesNotExist()
        }
    }

    @Test
    fun theMapHasAMarkerPerLibraryAndAMarkersTapOpensItsDetails() {
        launch().use { scenario ->
            closeLoginSheet()
            click(string(R.string.library_screen_label))
            waitForText("North Hill Branch")
            click(string(R.string.library_button_map_view))
            // The map is a classic Android view, so the test lets Compose settle and then searches
            // the window's view tree for it.
            waitUntil("the map shown") { compose.waitForIdle(); scenario.read { it.window.decorView.viewsOf(MapView::class.java) }.isNotEmpty() }
            val markers = scenario.read { it.window.decorView.viewsOf(MapView::class.java).single().annotations.managers.single() }
            // Markers are compared as longitude and latitude pairs, in the order the single
            // annotation manager holds them.
            assertEquals(listOf(-74.006 to 40.7128, -73.9352 to 40.7306, -73.8648 to 40.8448), markers.annotations.map { it.point!!.longitude() to it.point!!.latitude() })
            // The renderer hands a tap on the second circle to the map's listener.
            scenario.onActivity { markers.clickListeners.single().onAnnotationClick(markers.annotations[1]) }
            waitForText("Mon-Sat 10:00-18:00")
            waitForText("East Branch")
        }
    }

    @Test
    fun theLibraryListOpensALibrarysDetailsWhoseContactsStartTheirApps() {
        // A phone has a browser for web links.
        val browser = ComponentName("org.example.browser", "Browser")
        // Without an activity that views https data, the app's web links would have nothing to
        // start; the shadow package manager gets one, with the default category that implicit
        // intents need to match.
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        }
        launch().use { scenario ->
            closeLoginSheet()
            click(string(R.string.library_screen_label))
            click("East Branch")
            waitForText("Mon-Sat 10:00-18:00")
            val started = mutableListOf<String?>()
            // Each read empties the started list, so results are kept across polls in started.
            fun started(): List<String?> {
                started += scenario.newlyStarted()
                return started
            }
            listOf(
                "library detail phone button" to "tel:+1 212 555 0200",
                "library detail address button" to "geo:",
                "library detail website button" to "https://example.org/east",
                "library detail email button" to "mailto:east@example.org",
                "library facebook icon" to "https://example.org/east-fb",
                "library instagram icon" to "https://example.org/east-ig"
            ).forEach { (button, address) ->
                clickTag(button)
                // A prefix is compared, so the map link matches on its scheme whatever follows it.
                waitUntil("$address started") { started().any { it?.startsWith(address) == true } }
            }
        }
    }
}
