/*
 * Backs the account screen by starting the account-summary and linked-account-group fetches,
 * mirroring their progress into Compose state, and sending one-time LiveEvent signals for
 * navigation, sheets, web views, biometric prompts and logout results. onStartup is the entry
 * point, and its flag makes sure the service flows are observed only once per instance. Login and
 * patron state come straight from the shared PatronState and InstitutionState holders. Logout
 * writes back into those same holders, but only after the repository call succeeds. The biometric
 * choice is saved in AppPrefs, so it lasts beyond this view model.
 */
package velsanix.mobile.viewmodel.account

import android.app.Application
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import velsanix.mobile.R
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.PatronInfo
import velsanix.mobile.model.WebViewData
import velsanix.mobile.model.account.AccountSummary
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.model.linkedAccount.LinkedAccountSummary
import velsanix.mobile.network.CookieJarWrapper
import velsanix.mobile.network.login.repository.LoginRepository
import velsanix.mobile.services.LinkedAccountService
import velsanix.mobile.services.LinkedAccountServiceData
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.PatronState
import velsanix.mobile.ui.account.AccountFragment
import velsanix.mobile.ui.account.finesAndFees.FinesAndFeesFragment
import velsanix.mobile.utils.barcodePainter
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel.FingerprintRequestStatus
import velsanix.mobile.viewmodel.biometrics.BiometricsWrapper
import velsanix.mobile.workmanager.WorkManagerWrapper

open class AccountViewModel(
    private val application: Application,
    internal val patronState: PatronState,
    internal val patronService: PatronService,
    institutionState: InstitutionState,
    private val linkedAccountService: LinkedAccountService,
    private val appPrefs: AppPrefs,
    internal val loginRepository: LoginRepository,
    private val biometricsWrapper: BiometricsWrapper,
    internal val workManagerWrapper: WorkManagerWrapper,
    internal val cookieJarWrapper: CookieJarWrapper
) : BaseViewModel(application) {

    /**
     * Guards observeStateFlows so that calling onStartup again, such as each time the screen is
     * shown, does not register another set of state-flow observers.
     */
    private var hasBeenInitialized = false

    /**
     * Uses LiveEvent rather than plain LiveData so each navigation request reaches observers once
     * and is not replayed when they subscribe again.
     */
    private val _navigateToFragment = LiveEvent<NavigateToFragment<*, *>>()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>>
        get() = _navigateToFragment

    /**
     * The last posted summary stays readable through value, which onFinesAndFeesClick relies on.
     */
    private val _accountSummary = LiveEvent<AccountSummary>()
    val accountSummary: LiveData<AccountSummary>
        get() = _accountSummary

    private val _openLoginSheet = LiveEvent<LoginOptions>()
    val openLoginSheet: LiveData<LoginOptions>
        get() = _openLoginSheet

    private val _openBarcodeSheet = LiveEvent<Painter>()
    val openBarcodeSheet: LiveData<Painter>
        get() = _openBarcodeSheet

    private val _openWebView = LiveEvent<WebViewData>()
    val openWebView: LiveData<WebViewData>
        get() = _openWebView

    private val _isBiometricsSupported = LiveEvent<Boolean>()
    val isBiometricsSupported: LiveData<Boolean>
        get() = _isBiometricsSupported

    private val _isBiometricsActive = LiveEvent<Boolean>()
    val isBiometricsActive: LiveData<Boolean>
        get() = _isBiometricsActive

    /**
     * Read once when the view model is built; later switch changes go through isBiometricsActive
     * and do not update this value.
     */
    val defaultIsBiometricsActive =
        appPrefs.fingerprintRequestStatus == FingerprintRequestStatus.ENABLED

    private val _requestFingerprintRegistration = LiveEvent<Boolean>()
    val requestFingerprintRegistration: LiveData<Boolean>
        get() = _requestFingerprintRegistration

    private val _logoutFailed = LiveEvent<Boolean>()
    val logoutFailed: LiveData<Boolean> get() = _logoutFailed

    private val _onLogout = LiveEvent<Unit>()
    val onLogout: LiveData<Unit> get() = _onLogout

    /**
     * These are the shared state holders themselves, so the writes in logout are seen by every
     * other reader of PatronState.
     */
    val isLoggedIn = patronState.isLoggedIn
    val patronInfo = patronState.patronInfo
    val institutionLogo = institutionState.applicationLogo
    val appConfig = institutionState.appConfig

    val barcodePainter = mutableStateOf<Painter?>(null)

    /**
     * Stays None until the observed flow first reports loading, success or failure.
     */
    val summaryLoadState = mutableStateOf<LoadState>(LoadState.None())
    val linkedAccountLoadState = mutableStateOf<LoadState>(LoadState.None())

    /**
     * Null until the groups flow succeeds.
     */
    val linkedGroups = mutableStateOf<LinkedAccountSummary?>(null)

    /**
     * The enroll callback also sets supported to true, so a device that still needs a fingerprint
     * registered counts as supported. The login sheet opens only when userLoggedOut is exactly
     * true and guests are not allowed; null or false skips it.
     */
    open fun onStartup(userLoggedOut: Boolean?) {
        biometricsWrapper.validateOrRegisterFingerprintSupport(
            onCheck = { _isBiometricsSupported.value = it },
            onEnroll = { _isBiometricsSupported.value = true }
        )

        patronService.fetchDataIfNecessary(PatronServiceData.ACCOUNT_SUMMARY)
        linkedAccountService.fetchDataIfNecessary(LinkedAccountServiceData.GROUPS)

        if (userLoggedOut == true && !appConfig.value.allowGuestUsers) {
            openLoginSheet()
        }

        if (!hasBeenInitialized) {
            hasBeenInitialized = true
            observeStateFlows()
        }
    }

    /**
     * If no summary has arrived yet, accountSummary.value is null, so the fines screen gets null
     * fees.
     */
    open fun onFinesAndFeesClick() = _navigateToFragment.postValue(
        NavigateToFragment(
            dest = FinesAndFeesFragment::class,
            data = accountSummary.value?.fees
        )
    )

    /**
     * Builds the painter on the IO dispatcher. A null patron barcode is passed on unchanged, and
     * the symbology and start and stop characters come from the current app config.
     */
    open fun generateBarcodePainter() {
        viewModelScope.launch(getDispatchIO()) {
            barcodePainter.value = barcodePainter(
                patronInfo.value?.barcode,
                appConfig.value.patronBarcodeSymbology,
                appConfig.value.barcodeStartCharacter,
                appConfig.value.barcodeStopCharacter,
            )
        }
    }

    /**
     * Posts whatever painter is present at call time, so it should follow a finished
     * generateBarcodePainter.
     */
    open fun expandBarcode() = _openBarcodeSheet.postValue(barcodePainter.value)

    /**
     * The NavigateToFragment inside LoginOptions points at AccountFragment with no data.
     */
    open fun openLoginSheet() =
        _openLoginSheet.postValue(
            LoginOptions(
                NavigateToFragment(dest = AccountFragment::class, data = null)
            )
        )

    /**
     * Emits nothing when the config has no privacy policy URL. Otherwise the web view takes the
     * full screen (1f), compared with 0.85f for delete account.
     */
    open fun viewPrivacyPolicy() {
        appConfig.value.privacyPolicyUrl?.let { url ->
            _openWebView.postValue(
                WebViewData(
                    url = url,
                    headerText = application.getString(R.string.profile_item_privacy_policy),
                    screenPercentage = 1f
                )
            )
        }
    }

    /**
     * A null reset URL becomes an empty string through orEmpty, and screenPercentage keeps
     * WebViewData's default.
     */
    open fun onResetPinClick() {
        _openWebView.postValue(
            WebViewData(
                url = appConfig.value.resetPinUrl.orEmpty(),
                headerText = application.getString(R.string.login_button_reset_pin)
            )
        )
    }

    /**
     * Turning the switch on saves ENABLED only when the check reports support; if not, neither the
     * preference nor isBiometricsActive changes. The setValue calls on isBiometricsActive require
     * the main thread, so the callbacks must run there.
     */
    open fun onBiometricSwitchClick(switchedOn: Boolean) {
        if (switchedOn) {
            biometricsWrapper.validateOrRegisterFingerprintSupport(
                onCheck = { isSupported ->
                    if (isSupported) {
                        appPrefs.fingerprintRequestStatus = FingerprintRequestStatus.ENABLED
                        _isBiometricsActive.value = true
                    }
                },
                onEnroll = { _requestFingerprintRegistration.postValue(true) }
            )
        } else {
            appPrefs.fingerprintRequestStatus = FingerprintRequestStatus.DISABLED
            _isBiometricsActive.value = false
        }
    }

    /**
     * Posting false clears the pending registration prompt.
     */
    open fun denyRegisterBiometricsOnDevice() {
        _requestFingerprintRegistration.postValue(false)
    }

    /**
     * Clears the prompt before opening the system biometric settings.
     */
    open fun navigateToBiometricsRegistration() {
        _requestFingerprintRegistration.postValue(false)
        biometricsWrapper.navigateToBiometricsSettings()
    }

    open fun closeLogoutFailedDialog() = _logoutFailed.postValue(false)

    /**
     * Runs the call on the IO dispatcher. On success it cancels the work named "AutoLogoutWorker",
     * which must match the name used when that work was scheduled. It then marks the user logged
     * out, clears patron info and cookies, invalidates all patron caches, and signals onLogout
     * last. On failure it leaves all state alone and only shows the failure dialog.
     */
    open fun logout() {
        viewModelScope.launch(getDispatchIO()) {
            apiCall(
                call = { loginRepository.logout() },
                onSuccess = {
                    workManagerWrapper.cancel("AutoLogoutWorker")
                    patronState.isLoggedIn.value = false
                    patronState.patronInfo.value = null
                    cookieJarWrapper.clearCookies()
                    patronService.invalidateCaches(PatronServiceData.ALL)
                    _onLogout.postValue(Unit)
                },
                onFail = { _logoutFailed.postValue(true) }
            )
        }
    }

    /**
     * Same rule as viewPrivacyPolicy: a missing URL emits nothing, and the web view covers 0.85 of
     * the screen.
     */
    open fun deleteAccount() {
        appConfig.value.deleteAccountUrl?.let { url ->
            _openWebView.postValue(
                WebViewData(
                    url = url,
                    headerText = application.getString(R.string.settings_button_delete_account),
                    screenPercentage = 0.85f
                )
            )
        }
    }

    /**
     * For the summary, Loaded is set before the event is posted. For groups, linkedGroups is
     * filled before Loaded, so a reader that reacts to Loaded already sees the data. Failures keep
     * only the exception message.
     */
    open fun observeStateFlows() {
        observeResultStateFlow(
            stateFlow = patronService.accountSummaryState,
            onLoading = { summaryLoadState.value = LoadState.Loading() },
            onSuccess = {
                summaryLoadState.value = LoadState.Loaded()
                _accountSummary.postValue(it)
            },
            onFail = { summaryLoadState.value = LoadState.Error(it.message) }
        )

        observeResultStateFlow(
            stateFlow = linkedAccountService.groupsState,
            onLoading = { linkedAccountLoadState.value = LoadState.Loading() },
            onSuccess = {
                linkedGroups.value = it
                linkedAccountLoadState.value = LoadState.Loaded()
            },
            onFail = { linkedAccountLoadState.value = LoadState.Error(it.message) }
        )
    }
}
