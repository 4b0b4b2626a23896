/*
 * Defines the device-side biometric operations the view model delegates to: checking support or
 * enrollment through callbacks, opening the system biometric settings, and showing a scan prompt
 * whose outcome arrives as a BiometricsScanResult.
 */
package velsanix.mobile.viewmodel.biometrics

import androidx.fragment.app.Fragment
import velsanix.mobile.R
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel.BiometricsScanResult

interface BiometricsWrapper {
  fun validateOrRegisterFingerprintSupport(
    onCheck: (Boolean) -> Unit,
    onEnroll: () -> Unit
  )
  fun navigateToBiometricsSettings()
  fun requestFingerprint(
    title: Int = R.string.biometric_auth_alert_title,
    subTitle: Int = R.string.biometric_auth_alert_reason,
    negativeText: Int? = R.string.biometric_auth_alert_button_negative,
    onResult: (BiometricsScanResult) -> Unit,
    fragment: Fragment
  )
}
