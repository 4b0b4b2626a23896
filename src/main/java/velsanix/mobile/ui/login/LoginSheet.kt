/*
 * Draws the login bottom sheet: a column three quarters of the screen tall holding a title row, an
 * optional close button and the LoginView, followed by two biometric dialogs. The dialogs and the
 * close button hold no state of their own. They read values exposed by BiometricsViewModel and
 * LoginViewModel and report taps back to those view models. Each dialog shows again or goes away
 * when its LiveData posts a new Boolean.
 */
package velsanix.mobile.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.getString
import velsanix.mobile.androidwrappers.ignore
import velsanix.mobile.ui.composables.CloseButton
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel
import velsanix.mobile.viewmodel.login.LoginViewModel

@Composable
fun LoginSheet(
    barcodeScannerViewModel: BarcodeScannerViewModel,
    loginViewModel: LoginViewModel,
    biometricsViewModel: BiometricsViewModel
) {
    // Screen height in dp, scaled below so the sheet takes 75% of it; on an 800dp screen the
    // column is 600dp tall.
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val appConfig = loginViewModel.appConfig
    // observeAsState shows the view model's default until the LiveData first emits, and each later
    // emission recomposes this sheet and shows or hides the register-fingerprint dialog.
    val registerFingerPrintDialogState =
        biometricsViewModel.requestFingerprintRegistration.observeAsState(biometricsViewModel.defaultShowRegisterFingerprint)
    // Same pattern for the sign-in-with-biometrics dialog, with its own default used before the
    // first value arrives.
    val fingerPrintDialogState =
        biometricsViewModel.showFingerprintRequest.observeAsState(biometricsViewModel.defaultShowFingerprintRequest)
    // Resolved once and reused for both the visible title and the sheet-level semantics
    // description.
    val loginLabel = stringResource(R.string.login_screen_label)

    // Sheet layout, all the content within it
    Column(
        modifier = Modifier
            .height((screenHeightDp * 0.75f).dp)
            .testTag("login bottom sheet")
            .semantics(mergeDescendants = false) {
                // The sheet's accessibility description is built from the common screen label
                // resource with loginLabel passed in, via the description wrapper.
                description(R.string.common_screen_label, loginLabel)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Title bar of sheet
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = loginLabel,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .semantics(mergeDescendants = false) {
                        // The title's own semantics go through ignore(), while the same loginLabel
                        // already feeds the description set on the enclosing column.
                        ignore()
                    },
                style = TextStyle(
                    color = colorResource(id = R.color.textPrimary),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 25.sp
                )
            )

            // Takes all leftover width in the row, pushing the close button to the end edge.
            Spacer(Modifier.weight(1f))

            // Close button, only shown if guest users are allowed
            if (appConfig.value.allowGuestUsers) {
                // Rendered only when appConfig.value.allowGuestUsers is true; otherwise this row
                // offers no close control and the sheet is left through the login flow.
                CloseButton(
                    modifier = Modifier
                        .testTag("button login sheet close")
                        .padding(end = 16.dp),
                    onClick = {
                        loginViewModel.closeLoginSheet()
                    }
                )
            }
        }

        // Receives the same three view models as this sheet, so state changed inside the login
        // form is seen by the dialogs below.
        LoginView(
            barcodeScannerViewModel,
            loginViewModel,
            biometricsViewModel
        )
    }

    // Biometrics; Prompt to register a fingerprint when biometrics are not registered
    if (registerFingerPrintDialogState.value)
        // Declared after the column rather than inside it; the app name is substituted into the
        // subtitle through String.format.
        Dialog(
            stringResource(R.string.biometric_register_fingerprint_alert_title),
            String.format(
                stringResource(R.string.biometric_register_fingerprint_alert_subtitle),
                stringResource(R.string.app_name)
            ),
            Modifier,
            "Biometrics Not Found Dialog",
            null,
            LocalContext.getString(R.string.biometric_register_fingerprint_alert_button_settings),
            LocalContext.getString(R.string.biometric_register_fingerprint_alert_button_skip),
            {
                // The confirm action hands off to the view model to open biometric registration.
                biometricsViewModel.navigateToBiometricsRegistration()
            },
            {
                // The second and third callbacks make the same call, so either non-confirm path
                // gives the same outcome.
                biometricsViewModel.denyRegisterBiometricsOnDevice()
            },
            {
                biometricsViewModel.denyRegisterBiometricsOnDevice()
            }
        )

    // Biometrics; Ask whether to sign in with biometrics
    if (fingerPrintDialogState.value)
        // Here the app name is formatted into the title rather than the subtitle; the second and
        // third callbacks again both make the same call.
        Dialog(
            String.format(
                stringResource(R.string.biometric_confirmation_alert_title),
                stringResource(R.string.app_name)
            ),
            stringResource(R.string.login_message_biometrics_reason),
            Modifier,
            "Biometrics Login Request Dialog",
            null,
            stringResource(R.string.biometric_confirmation_alert_button_affirmative),
            stringResource(R.string.biometric_confirmation_alert_button_negative),
            { biometricsViewModel.validateBiometricsRegistration() },
            { biometricsViewModel.disableBiometricsSignin() },
            { biometricsViewModel.disableBiometricsSignin() }
        )
}
