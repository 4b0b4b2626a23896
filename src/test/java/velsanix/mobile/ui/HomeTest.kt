/*
 * Checks the home screen as a guest and as a logged-in patron. The guest test grants location and
 * sets a last known position before launch so home can name the nearest library; the patron test
 * follows the fee amount on the account to the fines and fees screen.
 */
package velsanix.mobile.ui

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class HomeTest : UiTest() {
    @Test
    fun asAGuestHomeShowsTheLoginCardAndTheNearestLibrary() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.84; longitude = -73.87 }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        launch().use {
            closeLoginSheet()
            waitForText("North Hill Branch")
            waitForText(string(R.string.home_header_login))
        }
    }

    @Test
    fun loggedInHomeShowsTheAccountAndItsFeesOpenFinesAndFees() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            // The amount shown on home is the tap target; the fines screen repeats it inside its
            // total line.
            click("$2.50")
            waitForText("Bridges of the North")
            waitForText(string(R.string.fines_and_fees_total_detail, "$2.50"))
            waitForText(string(R.string.fines_and_fees_screen_label))
        }
    }
}
