/*
 * Covers logging in: the right and wrong credentials, a patron of another institution, the barcode
 * scanner, the automatic logout after two hours, and biometric login with saved credentials. Each
 * test drives the login sheet that home opens at launch; the biometric test instead sets prefs and
 * the biometric shadows before launch so the prompt appears at start, and the logout test moves
 * time forward once the worker is enqueued.
 */
package velsanix.mobile.ui

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performImeAction
import org.junit.Test
import org.junit.runner.RunWith
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.work.WorkManager
import com.google.zxing.BarcodeFormat
import java.time.Duration
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import velsanix.mobile.TestMobileApplication
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.LoginCredentials
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel.FingerprintRequestStatus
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
    fun aPatronOfAnotherInstitutionLogsInToItsNameAndColour() {
        launch().use { scenario ->
            logIn("21000000003", "4321")
            waitForText("Robin Hale")
            // The status bar colour is compared as a signed ARGB int, so the hex literal is
            // converted with toInt.
            waitUntil("the home institution's colour on the status bar") { scenario.read { it.window.statusBarColor } == 0xFF8E24AA.toInt() }
            waitForText("Welcome to Hilltop Public Library")
        }
    }

    @Test
    fun aWrongPinOrAnEmptyFieldShowsItsError() {
        launch().use {
            waitForText(string(R.string.login_field_pin_prompt))
            // Pressing the IME action on the empty barcode field submits with nothing typed.
            compose.onNodeWithTag("input ${string(R.string.login_field_borrow_number_prompt)}").performImeAction()
            waitForText(string(R.string.login_error_empty_field))
            // The right barcode with a wrong PIN brings up the default login error.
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

    @Test
    fun twoHoursAfterLogInTheWorkerLogsOutAndHomeSaysSo() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            val workManager = WorkManager.getInstance(context)
            // Time is moved only after the worker is enqueued, so its delay counts from a job that
            // exists.
            waitUntil("auto-logout enqueued") { workManager.getWorkInfosByTag("AutoLogoutWorker").get().isNotEmpty() }
            // Two hours are 7,200,000 ms; they are added to the test application's timePassed, and
            // the main looper is idled for the same span.
            TestMobileApplication.timePassed += Duration.ofHours(2).toMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2))
            waitForText(string(R.string.login_session_expired_alert_title))
            waitUntil("the server session ended") { requests.any { it.endsWith("/auth/logout") } }
        }
    }

    @Test
    fun withBiometricsEnabledAScanLogsInWithTheSavedCredentials() {
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // The enabled status and the saved credentials are written before launch, since the prompt
        // is checked for right after start.
        GlobalContext.get().get<AppPrefs>().apply {
            fingerprintRequestStatus = FingerprintRequestStatus.ENABLED
            setLoginCredentials(LoginCredentials("21000000001", "1234"))
        }
        launch().use {
            waitUntil("the biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            waitForText("Alex Reader")
        }
    }
}
