/*
 * Drives biometric sign-in and the prompt to enable it around login. Device work is delegated to
 * BiometricsWrapper, and the user's choice is persisted as fingerprintRequestStatus in AppPrefs.
 * Results reach the UI as one-shot events: the autofill level for credentials, whether to show the
 * enable prompt or ask for device enrollment, and when to close the login sheet. onUserLogin
 * offers the prompt only while the status is NEVER_ASKED. The prompt's answers then record ENABLED
 * or DISABLED, and requestFingerprintSignIn uses that status to decide whether to scan.
 */
package velsanix.mobile.viewmodel.biometrics

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import velsanix.mobile.R
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.login.AutoLoginType

open class BiometricsViewModel(
  application: Application,
  private val appPrefs: AppPrefs,
  private val biometricsWrapper: BiometricsWrapper
) :
  BaseViewModel(application) {

  enum class BiometricsScanResult {
    USER_CANCELED,
    SUCCESS,
    FAILURE,
    DEVICE_ERROR,
    NOT_ENROLLED
  }

  /**
   * Persisted in AppPrefs; NEVER_ASKED is the only state in which onUserLogin offers the enable
   * prompt.
   */
  enum class FingerprintRequestStatus {
    NEVER_ASKED,
    ENABLED,
    DISABLED
  }

  private val _autoFillCredentials = LiveEvent<AutoLoginType>()
  val autoFillCredentials: LiveData<AutoLoginType> get() = _autoFillCredentials
  val defaultAutoFillCredentials = AutoLoginType.NONE

  // Register Fingerprint
  private val _requestFingerprintRegistration = LiveEvent<Boolean>()
  val requestFingerprintRegistration: LiveData<Boolean> get() = _requestFingerprintRegistration
  val defaultShowRegisterFingerprint = false

  private val _showFingerprintRequest = LiveEvent<Boolean>()
  val showFingerprintRequest: LiveData<Boolean> get() = _showFingerprintRequest
  val defaultShowFingerprintRequest = false

  private val _closeLoginSheet = LiveEvent<Unit>()
  val closeLoginSheet: LiveData<Unit> get() = _closeLoginSheet

  fun denyRegisterBiometricsOnDevice() {
    _requestFingerprintRegistration.postValue(false)
    _closeLoginSheet.postValue(Unit)
  }

  fun navigateToBiometricsRegistration() {
    _requestFingerprintRegistration.postValue(false)
    _closeLoginSheet.postValue(Unit)
    openFingerprintDeviceSettings()
  }

  fun disableBiometricsSignin() {
    _showFingerprintRequest.postValue(false)
    appPrefs.fingerprintRequestStatus = FingerprintRequestStatus.DISABLED
    _closeLoginSheet.postValue(Unit)
  }

  /**
   * The status is saved as ENABLED before the check, so the isFingerprintEnabled test inside
   * checkFingerprintRegistration passes for an enrolled device and the sheet closes. An unenrolled
   * device instead triggers the enrollment request.
   */
  fun validateBiometricsRegistration() {
    appPrefs.fingerprintRequestStatus = FingerprintRequestStatus.ENABLED
    _showFingerprintRequest.postValue(false)

    this.checkFingerprintRegistration(
      {
        _requestFingerprintRegistration.postValue(false)
        _closeLoginSheet.postValue(Unit)
      },
      {
        _requestFingerprintRegistration.postValue(true)
      }
    )
  }

  fun requestFingerprintSignIn(fragment: Fragment) {
    // Only an ENABLED status shows the scan. SUCCESS fills credentials fully, FAILURE clears them,
    // and cancellation, device errors or missing enrollment fall back to partial autofill.
    if (appPrefs.fingerprintRequestStatus == FingerprintRequestStatus.ENABLED) {
      this.requestFingerprint(
        fragment = fragment,
        onResult = { result ->
          when (result) {
            BiometricsScanResult.SUCCESS -> _autoFillCredentials.postValue(AutoLoginType.FULL)
            BiometricsScanResult.NOT_ENROLLED -> _autoFillCredentials.postValue(AutoLoginType.PARTIAL)
            BiometricsScanResult.USER_CANCELED -> _autoFillCredentials.postValue(AutoLoginType.PARTIAL)
            BiometricsScanResult.DEVICE_ERROR -> _autoFillCredentials.postValue(AutoLoginType.PARTIAL)
            else -> _autoFillCredentials.postValue(AutoLoginType.NONE)
          }
        }
      )
    } else {
      // Without biometrics enabled, partial autofill is still requested.
      _autoFillCredentials.postValue(AutoLoginType.PARTIAL)
    }
  }

  fun clearCredentials() {
    _autoFillCredentials.postValue(AutoLoginType.NONE)
  }

  fun onUserLogin() {
    if (appPrefs.fingerprintRequestStatus == FingerprintRequestStatus.NEVER_ASKED) {
      this.validateOrRegisterFingerprintSupport(
        { isEnabled ->
          if (isEnabled) {
            _showFingerprintRequest.postValue(true)
          } else {
            _closeLoginSheet.postValue(Unit)
          }
        },
        onEnroll = {
          _showFingerprintRequest.postValue(true)
        }
      )
    } else {
      _closeLoginSheet.postValue(Unit)
    }
  }

  private fun isFingerprintEnabled(): Boolean {
    return appPrefs.fingerprintRequestStatus == FingerprintRequestStatus.ENABLED
  }

  private fun requestFingerprint(
    title: Int = R.string.biometric_auth_alert_title,
    subTitle: Int = R.string.biometric_auth_alert_reason,
    negativeText: Int? = R.string.biometric_auth_alert_button_negative,
    onResult: (BiometricsScanResult) -> Unit,
    fragment: Fragment
  ) {
    biometricsWrapper.requestFingerprint(title, subTitle, negativeText, onResult, fragment)
  }

  private fun checkFingerprintRegistration(
    onFingerprintRegistered: () -> Unit,
    onFingerprintNotRegistered: () -> Unit
  ) {
    validateOrRegisterFingerprintSupport(
      {
        // A false check, or any status other than ENABLED, invokes neither callback, so the caller
        // receives no event.
        if (it && this.isFingerprintEnabled()) {
          onFingerprintRegistered.invoke()
        }
      },
      onEnroll = {
        onFingerprintNotRegistered.invoke()
      }
    )
  }

  /**
   * Open so subclasses can replace the device check; it forwards both callbacks unchanged.
   */
  open fun validateOrRegisterFingerprintSupport(
    onCheck: (Boolean) -> Unit,
    onEnroll: () -> Unit
  ) {
    return biometricsWrapper.validateOrRegisterFingerprintSupport(onCheck, onEnroll)
  }


  open fun openFingerprintDeviceSettings() {
    biometricsWrapper.navigateToBiometricsSettings()
  }

}
