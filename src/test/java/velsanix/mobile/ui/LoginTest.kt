package velsanix.mobile.ui

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performImeAction
import org.junit.Test
import org.junit.runner.RunWith
import com.google.zxing.BarcodeFormat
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

    @Test
    fun theScannerFillsTheBarcodeFromThePrintedCard() {
        showTheCamera("21000000001", BarcodeFormat.CODE_128)
        launch().use {
            waitForText(string(R.string.login_field_pin_prompt))
            click(string(R.string.login_button_barcode))
            val field = compose.onNodeWithTag("input ${string(R.string.login_field_borrow_number_prompt)}")
            waitUntil("the scanned barcode in its field") { runCatching { field.assert(hasText("21000000001")) }.isSuccess }
        }
    }
}
