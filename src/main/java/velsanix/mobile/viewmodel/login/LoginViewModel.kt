/*
 * Runs the login sheet. It holds the borrower number and PIN being typed, checks them on every
 * change, and sends one-time LiveEvent values that the UI observes for button state, error labels,
 * keyboard, web views, navigation and biometric prompts. A request passes from onLoginRequest to
 * login and then to onLoginSuccess, or to onLoginFailure. onLoginSuccess loads patron info, may
 * switch to the patron's home institution config through fetchAndUpdateConfig, stores the
 * credentials and starts follow-up services. Shared state lives in PatronState and
 * InstitutionState. closeLoginSheet reads the loginOptions stored by onStartup and the
 * shouldUpdateNavigationGraph flag that a config switch sets.
 */
package velsanix.mobile.viewmodel.login

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptions
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import velsanix.mobile.R
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.LoginCredentials
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.WebViewData
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.network.config.repository.PatronConfigRepository
import velsanix.mobile.network.login.repository.LoginRepository
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.services.LibraryService
import velsanix.mobile.services.LinkedAccountService
import velsanix.mobile.services.LinkedAccountServiceData
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.StaffListService
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.PatronState
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.workmanager.WorkManagerWrapper

/**
 * Every member is open, so any step of the login flow can be overridden.
 */
open class LoginViewModel(
    private val application: Application,
    private val loginRepository: LoginRepository,
    private val profileRepository: ProfileRepository,
    private val patronState: PatronState,
    private val institutionState: InstitutionState,
    private val appPrefs: AppPrefs,
    private val workManagerWrapper: WorkManagerWrapper,
    private val patronService: PatronService,
    private val patronConfigRepository: PatronConfigRepository,
    private val libraryService: LibraryService,
    private val staffListService: StaffListService,
    private val linkedAccountService: LinkedAccountService
) : BaseViewModel(application) {

    /**
     * Stored by onStartup. While null, no home config is fetched and closing the sheet emits no
     * navigation.
     */
    var loginOptions: LoginOptions? = null
    /**
     * Only fetchAndUpdateConfig sets this to true, and nothing here resets it. It decides whether
     * closeLoginSheet posts the post-login destinations.
     */
    var shouldUpdateNavigationGraph: Boolean = false

    private val _loginButtonState = LiveEvent<LoginButtonState>()
    val loginButtonState: LiveData<LoginButtonState> = _loginButtonState
    /**
     * LiveEvent holds no starting value, so these defaults give the UI its initial state before
     * any event is posted.
     */
    val defaultLoginButtonState = LoginButtonState.DISABLED

    /**
     * Both fields are the shared MutableState instances from the state holders, so writes made
     * through either side are seen by all observers.
     */
    val appConfig: MutableState<AppConfig> = institutionState.appConfig
    val isLoggedIn: MutableState<Boolean> = patronState.isLoggedIn

    private val _borrowNumberErrorMessage = LiveEvent<String>()
    val borrowNumberErrorMessage: LiveData<String> = _borrowNumberErrorMessage
    val defaultBorrowNumberErrorMessage = ""

    private val _pinErrorMessage = LiveEvent<String>()
    val pinErrorMessage: LiveData<String> = _pinErrorMessage
    val defaultPinErrorMessage = ""

    private val _errorLabelPrimaryMessage = LiveEvent<String>()
    val errorLabelPrimaryMessage: LiveData<String> = _errorLabelPrimaryMessage
    val defaultErrorLabelPrimaryMessage = ""

    private val _errorLabelSecondaryMessage = LiveEvent<String>()
    val errorLabelSecondaryMessage: LiveData<String> = _errorLabelSecondaryMessage
    val defaultErrorLabelSecondaryMessage = ""

    private val _onScanBarcode = LiveEvent<Unit>()
    val onScanBarcode: LiveData<Unit> = _onScanBarcode

    private val _requestFingerprintSignIn = LiveEvent<Unit>()
    val requestFingerprintSignIn: LiveData<Unit> = _requestFingerprintSignIn

    private val _closeKeyboard = LiveEvent<Boolean>()
    val closeKeyboard: LiveData<Boolean> = _closeKeyboard

    private val _closeSheet = LiveEvent<Unit>()
    val closeSheet: LiveData<Unit> = _closeSheet

    private val _openWebView = LiveEvent<WebViewData>()
    val openWebView: LiveData<WebViewData> = _openWebView

    private val _requestBiometricRegistration = LiveEvent<Unit>()
    val requestBiometricRegistration: LiveData<Unit> = _requestBiometricRegistration

    private val _updateStatusBarColor = LiveEvent<Color>()
    val updateStatusBarColor: LiveData<Color> = _updateStatusBarColor

    private val _updateSearchFields = LiveEvent<Unit>()
    val updateSearchFields: LiveData<Unit> = _updateSearchFields

    private val _navigateToFragment = LiveEvent<List<NavigateToFragment<*, *>>>()
    val navigateToFragment: LiveData<List<NavigateToFragment<*, *>>> = _navigateToFragment

    /**
     * Updated by onBorrowNumberUpdate, onPinUpdate and full auto-login. onLoginRequest submits
     * whatever it holds.
     */
    val loginCredentials = mutableStateOf(LoginCredentials())

    /**
     * Makes the fingerprint prompt fire once per ViewModel instance, even when onStartup is called
     * again.
     */
    private var viewModelInitialized = false

    open fun onStartup(loginOptions: LoginOptions?) {
        this.loginOptions = loginOptions
        if (!viewModelInitialized) {
            viewModelInitialized = true
            _requestFingerprintSignIn.postValue(Unit)
        }
    }

    open fun closeLoginSheet() {
        // The chain stops with nothing posted when loginOptions or its destinations are null, when
        // the flag is false, or when addNavOptionsToDestinations returns null for an empty list.
        loginOptions?.postLoginDestinations
            ?.takeIf { shouldUpdateNavigationGraph }
            ?.let(::addNavOptionsToDestinations)
            ?.let(_navigateToFragment::postValue)
        // The sheet closes whether or not navigation was posted.
        _closeSheet.postValue(Unit)
    }

    /**
     * Returns null for a null or empty list. One destination gets a zero enter animation and pops
     * the whole mobile_navigation graph inclusively. For [A, B, C], A pops the graph, B gets null
     * options and C gets a zero enter animation. With two entries, index 0 matches the first
     * branch before size - 1 is checked.
     */
    open fun addNavOptionsToDestinations(destinations: List<NavigateToFragment<*, *>>?): List<NavigateToFragment<*, *>>? {
        if (destinations.isNullOrEmpty()) {
            return null
        } else if (destinations.size == 1) {
            return destinations.map {
                it.copy(
                    navOptions = NavOptions.Builder()
                        .setEnterAnim(0)
                        .setPopUpTo(
                            R.id.mobile_navigation,
                            true
                        )
                        .build()
                )
            }
        } else {
            return destinations.mapIndexed { index, navigateToFragment ->
                val navOptions = when (index) {
                    0 -> {
                        NavOptions.Builder()
                            .setPopUpTo(
                                R.id.mobile_navigation,
                                true
                            )
                            .build()
                    }

                    destinations.size - 1 -> {
                        NavOptions.Builder()
                            .setEnterAnim(0)
                            .build()
                    }

                    else -> {
                        null
                    }
                }
                navigateToFragment.copy(navOptions = navOptions)
            }
        }
    }

    open fun login(loginCredentials: LoginCredentials) {
        // dispatchIO and apiCall come from BaseViewModel. Here they run the repository login and
        // route the outcome to onLoginSuccess or onLoginFailure.
        viewModelScope.launch(dispatchIO) {
            apiCall(
                call = {
                    loginRepository.login(
                        loginCredentials.borrowerNumber,
                        loginCredentials.borrowerPin
                    )
                },
                onSuccess = { onLoginSuccess(loginCredentials) },
                onFail = { onLoginFailure() }
            )
        }
    }

    open fun onLoginSuccess(loginCredentials: LoginCredentials) {
        // The whole sequence runs inside one try, so a getOrThrow failure at any step shows the
        // default error labels. Changes already made before the throw stay in place.
        viewModelScope.launch(dispatchIO) {
            try {
                // False when loginOptions is null or its flag is null.
                val shouldFetchHomeConfig = loginOptions?.shouldFetchHomeConfig == true

                // Captured before any config switch, so fetchAndUpdateConfig compares the new
                // policies against the old ones.
                val oldAppConfig = appConfig.value
                val patronInfo = loginRepository.getPatronInfo().getOrThrow()
                // Falls back to the sdInstitution string when home config is not wanted or the
                // home profile lookup fails or returns null. Without fetching, the condition below
                // is false anyway.
                val homeConfigId = if (shouldFetchHomeConfig) {
                    profileRepository.getHomeProfile().getOrNull()
                } else {
                    null
                } ?: application.getString(R.string.sdInstitution)

                // Switches config only when the home institution differs from the current owning
                // one. Otherwise only the pickup locations are reloaded, for the current location
                // policy.
                if (shouldFetchHomeConfig && homeConfigId != oldAppConfig.owningInstitutionId) {
                    fetchAndUpdateConfig(homeConfigId, oldAppConfig)
                } else {
                    institutionState.pickupLocations =
                        profileRepository.getPickupLocations(appConfig.value.locationPolicyKey).getOrThrow()
                }

                // The button is disabled after success as well, so the form cannot be sent twice.
                _loginButtonState.postValue(LoginButtonState.DISABLED)
                _errorLabelPrimaryMessage.postValue("")
                _errorLabelSecondaryMessage.postValue("")
                patronState.isLoggedIn.value = true

                appPrefs.setLoginCredentials(loginCredentials)
                patronState.patronInfo.value = patronInfo

                linkedAccountService.fetchDataIfNecessary(LinkedAccountServiceData.GROUPS)
                workManagerWrapper.enqueue("AutoLogoutWorker")

                patronService.login()

                // Posted last, so biometric registration is offered only after every earlier step
                // has succeeded.
                _requestBiometricRegistration.postValue(Unit)
            } catch (throwable: Throwable) {
                onLoginFailure()
            }
        }
    }

    /**
     * All three fetches finish before anything is saved. A failure in any of them throws to the
     * caller's catch and leaves the institution state unchanged.
     */
    open suspend fun fetchAndUpdateConfig(
        newConfigId: String,
        existingConfig: AppConfig
    ) {
        val appConfig = patronConfigRepository.getLatestConfig(newConfigId).getOrThrow()
        val appLogo = profileRepository.getApplicationLogo(appConfig.key).getOrThrow()
        val pickupLocations = profileRepository.getPickupLocations(appConfig.locationPolicyKey).getOrThrow()

        institutionState.saveAppConfig(appConfig)
        institutionState.saveApplicationLogo(appLogo)
        institutionState.pickupLocations = pickupLocations
        _updateStatusBarColor.postValue(appConfig.brandColor)

        // Makes the next closeLoginSheet post the destinations with the new navigation options.
        shouldUpdateNavigationGraph = true

        if (appConfig.searchPolicyId != existingConfig.searchPolicyId) {
            _updateSearchFields.postValue(Unit)
        }

        // The staff list is force-refetched when any of the search, content or staff-list policies
        // changed.
        if (appConfig.searchPolicyId != existingConfig.searchPolicyId ||
            appConfig.contentPolicyId != existingConfig.contentPolicyId ||
            appConfig.staffListPolicyKey != existingConfig.staffListPolicyKey
        ) {
            staffListService.fetchDataIfNecessary(forceFetch = true)
        }

        // Library data depends only on the location policy, so it is refetched only when that
        // policy changed.
        if (appConfig.locationPolicyKey != existingConfig.locationPolicyKey) {
            libraryService.fetchDataIfNecessary(forceFetch = true)
        }
    }

    /**
     * The button stays disabled until the user edits a field, which makes onBorrowNumberUpdate or
     * onPinUpdate re-check it.
     */
    open fun onLoginFailure() {
        _loginButtonState.postValue(LoginButtonState.DISABLED)
        _errorLabelPrimaryMessage.postValue(application.getString(R.string.login_error_default_primary))
        _errorLabelSecondaryMessage.postValue(application.getString(R.string.login_error_default_secondary))
    }

    open fun onLoginRequest() {
        // Does nothing when the credentials are invalid. The field handlers show the errors.
        if (areCredentialsValid()) {
            _closeKeyboard.postValue(true)
            // Clears only the PIN error. The borrower number error is left as it was.
            _pinErrorMessage.postValue("")
            _loginButtonState.postValue(LoginButtonState.LOADING)
            login(loginCredentials.value)
        }
    }

    open fun onBarcodeLoginRequest() {
        _onScanBarcode.postValue(Unit)
    }

    /**
     * A missing URL becomes an empty string. The web view takes 85% of the screen.
     */
    open fun onCreateAccountClick() {
        val createAccountUrl = appConfig.value.createAccountUrl
        _openWebView.postValue(
            WebViewData(
                url = createAccountUrl.orEmpty(),
                headerText = application.getString(R.string.common_button_create_account),
                screenPercentage = 0.85f
            )
        )
    }

    open fun onResetPinClick() {
        val resetPinUrl = appConfig.value.resetPinUrl
        _openWebView.postValue(
            WebViewData(
                url = resetPinUrl.orEmpty(),
                headerText = application.getString(R.string.login_button_reset_pin),
                screenPercentage = 0.85f
            )
        )
    }

    open fun onBorrowNumberAction(focusManager: FocusManager) {
        // The error is posted but the flow continues. onLoginRequest then refuses an empty number.
        if (loginCredentials.value.borrowerNumber.isEmpty()) {
            _borrowNumberErrorMessage.postValue(application.getString(R.string.login_error_empty_field))
        }
        // When a PIN is required, focus moves down to the PIN field. Otherwise this action submits
        // the form.
        if (appConfig.value.requirePin) {
            focusManager.moveFocus(FocusDirection.Down)
        } else {
            focusManager.clearFocus()
            onLoginRequest()
        }
    }

    open fun onPinAction(focusManager: FocusManager) {
        if (loginCredentials.value.borrowerPin.isEmpty()) {
            _pinErrorMessage.postValue(application.getString(R.string.login_error_empty_field))
        }
        focusManager.clearFocus()
        onLoginRequest()
    }

    open fun onBorrowNumberUpdate(borrowNumber: String) {
        _borrowNumberErrorMessage.postValue(if (borrowNumber.isNotEmpty()) "" else application.getString(R.string.login_error_empty_field))
        loginCredentials.value = loginCredentials.value.copy(borrowerNumber = borrowNumber)

        // The credentials are already updated above, so the explicit argument and the defaults
        // agree.
        val credentialsValid = areCredentialsValid(borrowNumber = borrowNumber)
        _loginButtonState.postValue(if (credentialsValid) LoginButtonState.ENABLED else LoginButtonState.DISABLED)
    }

    open fun onPinUpdate(pin: String) {
        _pinErrorMessage.postValue(if (pin.isNotEmpty()) "" else application.getString(R.string.login_error_empty_field))
        loginCredentials.value = loginCredentials.value.copy(borrowerPin = pin)

        val credentialsValid = areCredentialsValid(pin = pin)
        _loginButtonState.postValue(if (credentialsValid) LoginButtonState.ENABLED else LoginButtonState.DISABLED)
    }

    open fun areCredentialsValid(
        borrowNumber: String? = loginCredentials.value.borrowerNumber,
        pin: String? = loginCredentials.value.borrowerPin
    ): Boolean {
        // Example: number "123" with PIN "" returns false when requirePin is true and true when it
        // is false. The PIN is ignored unless it is required.
        return !borrowNumber.isNullOrEmpty() && !(appConfig.value.requirePin && pin.isNullOrEmpty())
    }

    open fun onAutoLoginCredentialsChange(
        autoFillCredentials: AutoLoginType,
        clearCredentials: () -> Unit
    ) {
        // NONE skips everything, including clearCredentials.
        if (autoFillCredentials != AutoLoginType.NONE) {
            when (autoFillCredentials) {
                AutoLoginType.FULL -> {
                    // With no stored credentials nothing is filled in, but clearCredentials still
                    // runs.
                    appPrefs.getLoginCredentials()?.let {
                        loginCredentials.value = it
                        _loginButtonState.postValue(LoginButtonState.LOADING)
                        login(it)
                    }
                }

                AutoLoginType.PARTIAL -> {
                    // Only an empty or blank number field is filled. Going through
                    // onBorrowNumberUpdate also refreshes the error and the button state.
                    if (loginCredentials.value.borrowerNumber.isBlank()) {
                        appPrefs.getLoginCredentials()?.let {
                            onBorrowNumberUpdate(it.borrowerNumber)
                        }
                    }
                }

                AutoLoginType.NONE -> {

                }
            }
            // Runs for FULL and PARTIAL whether or not stored credentials were found.
            clearCredentials()
        }
    }
}
