/*
 * Wraps the AndroidX biometric library behind BiometricsWrapper, turning BiometricPrompt callbacks
 * and BiometricManager status codes into BiometricsScanResult values, Boolean checks or an enroll
 * callback. The capability check reports whether weak biometrics can be used or need enrolling.
 * The settings navigator opens enrollment. requestFingerprint shows the prompt on the given
 * fragment and reports each outcome through onResult.
 */
package velsanix.mobile.viewmodel.biometrics

import android.app.Application
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class BiometricsWrapperImpl(private val application: Application) : BiometricsWrapper {
    override fun requestFingerprint(
        title: Int,
        subTitle: Int,
        negativeText: Int?,
        onResult: (BiometricsViewModel.BiometricsScanResult) -> Unit,
        fragment: Fragment
    ) {
        // The callback uses the application's main executor, so onResult is always invoked on the
        // main thread.
        val biometricPrompt = BiometricPrompt(
            fragment,
            ContextCompat.getMainExecutor(application),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // Both the system cancel and the negative button map to USER_CANCELED,
                    // ERROR_NO_BIOMETRICS maps to NOT_ENROLLED, and every other code, such as a
                    // lockout, maps to DEVICE_ERROR.
                    when (errorCode) {
                        BiometricPrompt.ERROR_USER_CANCELED,
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                            onResult(BiometricsViewModel.BiometricsScanResult.USER_CANCELED)
                        }
                        BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                            onResult(BiometricsViewModel.BiometricsScanResult.NOT_ENROLLED)
                        }
                        else -> {
                            onResult(BiometricsViewModel.BiometricsScanResult.DEVICE_ERROR)
                        }
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    onResult(BiometricsViewModel.BiometricsScanResult.SUCCESS)
                }

                // This fires for each unrecognised attempt while the prompt stays open, so
                // onResult can receive FAILURE several times before a final SUCCESS or error.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    onResult(BiometricsViewModel.BiometricsScanResult.FAILURE)
                }
            })

        BiometricPrompt.PromptInfo.Builder()
            .setTitle(application.getString(title))
            .setDescription(application.getString(subTitle))
            .apply {
                // Without device credentials allowed, PromptInfo.build() throws if no negative
                // button text is set, so a null label falls back to the platform cancel string.
                if (negativeText != null) {
                    setNegativeButtonText(application.getString(negativeText))
                } else {
                    setNegativeButtonText(application.getString(android.R.string.cancel))
                }
            }.run {
                biometricPrompt.authenticate(this.build())
            }
    }

    /**
     * Only BIOMETRIC_SUCCESS yields onCheck(true), and NONE_ENROLLED calls onEnroll instead of
     * onCheck. Missing hardware or any other status, for example a required security update,
     * yields onCheck(false).
     */
    override fun validateOrRegisterFingerprintSupport(
        onCheck: (Boolean) -> Unit,
        onEnroll: () -> Unit
    ) = when (
        BiometricManager.from(application).canAuthenticate(BIOMETRIC_WEAK)
    ) {
        BiometricManager.BIOMETRIC_SUCCESS -> onCheck(true)
        BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> onCheck(false)
        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
            onEnroll()
        }
        else -> onCheck(false)
    }

    override fun navigateToBiometricsSettings() {
        with(application) {
            // ACTION_BIOMETRIC_ENROLL exists only from API 30, so older devices get the general
            // security settings. NEW_TASK is required because the activity is started from the
            // Application context rather than an Activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startActivity(Intent(Settings.ACTION_BIOMETRIC_ENROLL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
