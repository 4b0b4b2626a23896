package velsanix.mobile.ui

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class DigitalCheckoutTest : UiTest() {
    @Test
    fun aDigitalTitleIsCheckedOutInItsFormat() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            search("songs")
            waitForText("River Songs")
            click("River Songs")
            waitForText(string(R.string.item_detail_button_checkout))
            click(string(R.string.item_detail_button_checkout))
            waitForText(string(R.string.checkout_button_submit))
            click(string(R.string.checkout_button_submit))
            waitForText(string(R.string.checkout_success_title))
            waitUntil("the checkout reached the server") { "/eresource/v1/patron/checkout/E3/EPUB" in requests }
        }
    }
}
