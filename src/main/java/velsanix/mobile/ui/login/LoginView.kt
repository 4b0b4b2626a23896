/*
 * Shows the login form and feeds it input from two other view models. A scanned barcode is handled
 * during composition, while biometric auto-fill credentials are passed on from a launched effect.
 * The effect runs only when those credentials change.
 */
package velsanix.mobile.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState

import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel
import velsanix.mobile.viewmodel.login.LoginViewModel

@Composable
fun LoginView(
    barcodeScannerViewModel: BarcodeScannerViewModel,
    loginViewModel: LoginViewModel,
    biometricsViewModel: BiometricsViewModel
) {
    // Barcode scanner
    val barcode by barcodeScannerViewModel.barcodeResult.observeAsState()

    // Biometrics auto-fill
    val autoFillCredentials by biometricsViewModel.autoFillCredentials.observeAsState(biometricsViewModel.defaultAutoFillCredentials)

    LoginForm(loginViewModel)

    // If user scanned barcode
    if (barcode != null) {
        // The `!!` cannot fail here because the null check above guards it.
        loginViewModel.onBorrowNumberUpdate(barcode!!)
        // Clearing the result makes the next recomposition see null, so each scan updates the
        // borrow number once.
        barcodeScannerViewModel.clearBarcodeResult()
    }

    // Pass changed auto-fill credentials on to the login view model
    LaunchedEffect(autoFillCredentials) {
        // The login view model gets a callback it can use to wipe the biometric store.
        loginViewModel.onAutoLoginCredentialsChange(
            autoFillCredentials = autoFillCredentials,
            clearCredentials = { biometricsViewModel.clearCredentials() }
        )
    }
}
