package velsanix.mobile.ui

import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performImeAction
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class LoginTest : UiTest() {
    @Test
    fun theRightBarcodeAndPinLogIn() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
        }
    }

    @Test
    fun aWrongPinOrAnEmptyFieldShowsItsError() {
        launch().use {
            waitForText(string(R.string.login_field_pin_prompt))
            compose.onNodeWithTag("input ${string(R.string.login_field_borrow_number_prompt)}").performImeAction()
            waitForText(string(R.string.login_error_empty_field))
            submitLogin("21000000001", "9999")
            waitForText(string(R.string.login_error_default_primary))
        }
    }
}
