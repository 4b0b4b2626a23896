/*
 * Runs a two-page onboarding pager and, when onboarding finishes, can swap in a new institution's
 * config. onStartup must run first: it builds the pager and records the current brand color.
 * nextStep moves to the next page, or on the last page calls setPatronConfig. After login, the
 * home profile is fetched. If it names a different institution than the current config's
 * owningInstitutionId, that institution's latest config is fetched and its key is posted as the
 * app logo. setPatronConfig marks onboarding as shown, waits for both fetches, saves any new
 * config, then posts navigation and color events.
 */
package velsanix.mobile.viewmodel.onboarding

import android.app.Application

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.google.accompanist.permissions.PermissionState
import com.hadilq.liveevent.LiveEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.network.config.repository.PatronConfigRepository
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.PatronState
import velsanix.mobile.viewmodel.BaseViewModel

open class OnboardingViewModel(
    application: Application,
    private val appPrefs: AppPrefs,
    internal val profileRepository: ProfileRepository,
    internal val patronConfigRepository: PatronConfigRepository,
    private val institutionState: InstitutionState,
    patronState: PatronState,
) : BaseViewModel(application) {
    private val _showLoginSheet = LiveEvent<LoginOptions>()
    val showLoginSheet: LiveData<LoginOptions> = _showLoginSheet

    private val _goHome = LiveEvent<Unit>()
    val goHome: LiveData<Unit> = _goHome

    private val _updateStatusBarColor = LiveEvent<Color>()
    val updateStatusBarColor: LiveData<Color> = _updateStatusBarColor

    private val _updateSearchFields = LiveEvent<Unit>()
    val updateSearchFields: LiveData<Unit> = _updateSearchFields

    internal val _updateAppLogo = LiveEvent<Int>()
    val updateAppLogo: LiveData<Int> = _updateAppLogo

    val onboardingFinished = mutableStateOf(false)

    /**
     * Stops repeated onStartup calls from replacing pageState, which would reset the pager to page
     * 0.
     */
    private var viewModelInitialized = false

    private val pageLimit = 2

    /**
     * A pager with exactly pageLimit pages that starts on page 0 with no offset.
     */
    class OnboardingPageState(pageLimit: Int) : PagerState(0, 0f) {
        override val pageCount: Int = pageLimit
    }

    val appLogo = institutionState.applicationLogo

    var defaultPatronColor: Color? = null
        private set

    /**
     * Assigned only in onStartup, so calling nextStep before onStartup throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageState: PagerState

    val appConfig = institutionState.appConfig

    /**
     * Set only when getUpdatedConfig succeeds. While it is null, setPatronConfig keeps the current
     * config.
     */
    internal var updatedAppConfig: AppConfig? = null

    private var homeProfileJob: Job? = null

    private var updatedConfigJob: Job? = null

    val isLoggedIn = patronState.isLoggedIn

    open fun onStartup() {
        if (!viewModelInitialized) {
            viewModelInitialized = true
            pageState = OnboardingPageState(pageLimit = pageLimit)
            defaultPatronColor = appConfig.value.brandColor
        }
    }

    // Moves to the next page, or finishes onboarding after the last one
    open fun nextStep(scope: CoroutineScope?) {
        // With pageLimit 2, page 0 gives 1 and scrolls; page 1 gives 2 and finishes onboarding.
        val selectedPage = pageState.currentPage + 1
        if (selectedPage < pageLimit) {
            // When scope is null, as from onLocationPermissionChange, a non-last page does not
            // move.
            scope?.launch {
                pageState.animateScrollToPage(selectedPage)
            }
        } else {
            setPatronConfig()
        }
    }

    open fun onLoginButtonClick() {
        _showLoginSheet.postValue(LoginOptions(null, false))
    }

    open fun userLoggedIn(scope: CoroutineScope) {
        // The profile fetch starts before advancing, so setPatronConfig can later join its job.
        getHomeProfile()
        nextStep(scope)
    }

    open fun onContinueAsGuestClick(scope: CoroutineScope) {
        nextStep(scope)
    }

    fun getHomeProfile() {
        homeProfileJob = viewModelScope.launch(getDispatchIO()) {
            // A fetch starts only if the returned institution id differs from the current one.
            // Failures are ignored.
            apiCall(call = { profileRepository.getHomeProfile() }, onSuccess = {
                if (appConfig.value.owningInstitutionId != it) getUpdatedConfig(it)
            }, onFail = {})
        }
    }

    fun getUpdatedConfig(institutionId: String) {
        updatedConfigJob = viewModelScope.launch(getDispatchIO()) {
            apiCall(call = { patronConfigRepository.getLatestConfig(institutionId) }, onSuccess = {
                updatedAppConfig = it
                _updateAppLogo.postValue(it.key)
            }, onFail = {})
        }
    }

    open fun onLocationContinueClick(permissionState: PermissionState) {
        permissionState.launchPermissionRequest()
    }

    open fun onLocationPermissionChange() {
        nextStep(null)
    }

    open fun setPatronConfig() {
        onboardingFinished.value = true
        appPrefs.setOnboardingShown(true)
        viewModelScope.launch(getDispatchIO()) {
            // Waits for any started fetches so updatedAppConfig is settled before it is read. Jobs
            // never started are null and skipped.
            homeProfileJob?.join()
            updatedConfigJob?.join()
            updatedAppConfig?.let { config ->
                _updateSearchFields.postValue(Unit)
                institutionState.saveAppConfig(config)
            }
            // Waits 1000 ms before posting goHome.
            getTimer().delay(1000)
            _goHome.postValue(Unit)
            // The status bar color changes only when a new config was fetched, and only after
            // goHome is posted.
            updatedAppConfig?.let {
                _updateStatusBarColor.postValue(it.brandColor)
            }
        }
    }
}
