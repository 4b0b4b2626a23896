package velsanix.mobile.ui

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class CheckoutsTest : UiTest() {
    @Test
    fun aCheckoutIsRenewedFromItsDetails() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.component_account_summary_checkouts))
            waitForText("Bridges of the North")
            click("Bridges of the North")
            waitForText(string(R.string.checkouts_details_button_renew))
            click(string(R.string.checkouts_details_button_renew))
            waitForText(string(R.string.checkouts_details_renewal_button))
            click(string(R.string.checkouts_details_renewal_button))
            waitUntil("the renewal reached the server") { "/patron/myaccount/checkouts/C2001/renew" in requests }
        }
    }
}
