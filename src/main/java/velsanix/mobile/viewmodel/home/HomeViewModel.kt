/*
 * Serves as the home screen's view model. It starts account-summary and library fetches through
 * the two services and relays their results. It turns user taps into one-shot events: navigation
 * targets, web views, login and expired-session sheets, and a map intent. The screen observes
 * these events, while shared state comes straight from the patron and institution state holders.
 * onStartup must run before any summary or library data flows, because it is what subscribes to
 * the service state flows. Per-resource progress is kept in loadingResources for the UI to read.
 */
package velsanix.mobile.viewmodel.home

import android.app.Application
import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.LiveData

import com.hadilq.liveevent.LiveEvent

import velsanix.mobile.R
import velsanix.mobile.androidwrappers.toFormattedString
import velsanix.mobile.model.HomeState
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.PatronInfo
import velsanix.mobile.model.WebViewData
import velsanix.mobile.model.account.AccountSummary
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.services.LibraryService
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.PatronState
import velsanix.mobile.ui.account.AccountFragment
import velsanix.mobile.ui.account.finesAndFees.FinesAndFeesFragment
import velsanix.mobile.ui.discover.DiscoverFragment
import velsanix.mobile.ui.home.HomeFragment
import velsanix.mobile.ui.library.LibraryFragment
import velsanix.mobile.ui.library.details.LibraryDetailsFragment
import velsanix.mobile.ui.titles.checkouts.CheckoutsFragment
import velsanix.mobile.ui.titles.holds.HoldsFragment
import velsanix.mobile.viewmodel.BaseViewModel

open class HomeViewModel(
    private val application: Application,
    patronState: PatronState,
    private val patronService: PatronService,
    institutionState: InstitutionState,
    private val libraryService: LibraryService
) : BaseViewModel(application) {
    /**
     * Guards the one-time work in onStartup, so that repeated startups subscribe to the state
     * flows only once and show the sheets only once.
     */
    private var viewModelInitialized = false
    /**
     * Keys for loadingResources, one for each independently loaded section of the home screen.
     */
    enum class HomeResources { AccountSummary, Libraries }

    /**
     * These three expose the shared state holders' own MutableState objects, so a change made
     * elsewhere shows here directly and the other way round.
     */
    val appConfig: MutableState<AppConfig> = institutionState.appConfig
    val isLoggedIn: MutableState<Boolean> = patronState.isLoggedIn
    val patronInfo: MutableState<PatronInfo?> = patronState.patronInfo

    private val _openLoginSheet = LiveEvent<LoginOptions>()
    val openLoginSheet: LiveData<LoginOptions> get() = _openLoginSheet

    private val _openExpiredSessionSheet = LiveEvent<Boolean>()
    val openExpiredSessionSheet: LiveData<Boolean> get() = _openExpiredSessionSheet

    private val _accountSummary = LiveEvent<AccountSummary>()
    val accountSummary: LiveData<AccountSummary> get() = _accountSummary

    private val _navigateToFragment = LiveEvent<NavigateToFragment<*, *>>()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> get() = _navigateToFragment

    private val _openWebView = LiveEvent<WebViewData>()
    val openWebView: LiveData<WebViewData> get() = _openWebView

    private val _libraries = LiveEvent<List<LibraryResult>>()
    val libraries: LiveData<List<LibraryResult>> get() = _libraries

    private val _onUserIntent = LiveEvent<Intent>()
    val onUserIntent: LiveData<Intent> get() = _onUserIntent

    /**
     * Empty until observeStateFlows reports on a resource, so a missing key means that section has
     * not yet reported loading, loaded or error.
     */
    val loadingResources: SnapshotStateMap<HomeResources, LoadState> = mutableStateMapOf<HomeResources, LoadState>()

    open fun onStartup(homeState: HomeState?) {
        // Both fetches run on every call, before the initialization guard, so each return to the
        // screen can refresh data while the subscriptions below stay single.
        patronService.fetchDataIfNecessary(PatronServiceData.ACCOUNT_SUMMARY)
        libraryService.fetchDataIfNecessary()
        if (!viewModelInitialized) {
            viewModelInitialized = true
            // A null homeState skips both sheets, because the safe calls yield null and null is
            // not equal to true.
            if (homeState?.showLoginSheet == true) {
                openLoginSheet()
            }
            if (homeState?.expiredSession == true) {
                _openExpiredSessionSheet.postValue(true)
            }
            observeStateFlows()
        }
    }

    open fun closeExpiredSessionDialog() {
        // Posts false rather than clearing, so observers get an explicit close signal on the same
        // stream that opened the sheet.
        _openExpiredSessionSheet.postValue(false)
    }

    open fun openLoginSheet() {
        // Passes HomeFragment as the destination, with no argument, for use once login finishes.
        _openLoginSheet.postValue(LoginOptions(NavigateToFragment(HomeFragment::class, null)))
    }

    open fun onCreateAccountClick() {
        _openWebView.postValue(
            WebViewData(
                appConfig.value.createAccountUrl ?: "",
                application.getString(R.string.common_button_create_account),
                0.85f
            )
        )
    }

    open fun onAccountSummaryFinesAndFeesClick() {
        // Reads the last summary posted by observeStateFlows, so the fees argument is null if no
        // summary has arrived yet.
        _navigateToFragment.value = NavigateToFragment(FinesAndFeesFragment::class, accountSummary.value?.fees)
    }

    open fun onAccountSummaryHoldsClick() {
        _navigateToFragment.value = NavigateToFragment(HoldsFragment::class, null)
    }

    open fun onAccountSummaryCheckoutsClick() {
        _navigateToFragment.value = NavigateToFragment(CheckoutsFragment::class, null)
    }

    open fun onExploreCatalogClick() {
        _navigateToFragment.value = NavigateToFragment(DiscoverFragment::class, null)
    }

    open fun onDigitalLibraryCardClick() {
        _navigateToFragment.value = NavigateToFragment(AccountFragment::class, null)
    }

    open fun onAdditionalSearchSourcesClick() {
        _openWebView.postValue(
            WebViewData(appConfig.value.additionalSearchSource,
                application.getString(R.string.home_button_additional_search))
        )
    }

    open fun onLibraryViewAllClick() {
        // Sends Unit as the argument, unlike the null used by the other argument-less targets.
        _navigateToFragment.value = NavigateToFragment(LibraryFragment::class, Unit)
    }

    open fun onLibraryRowClick(libraryResult: LibraryResult) {
        _navigateToFragment.value = NavigateToFragment(LibraryDetailsFragment::class, libraryResult)
    }

    open fun onLibraryDirectionClick(libraryResult: LibraryResult) {
        val latitude = libraryResult.latitude
        val longitude = libraryResult.longitude
        val address = libraryResult.address

        _onUserIntent.postValue(
            Intent(Intent.ACTION_VIEW).apply {
                // Builds a geo URI from the coordinates. For example, latitude 40.1 and longitude
                // -75.2 give the path 40.1,-75.2. The same pair becomes the q value when the
                // library has no address.
                data = Uri.Builder()
                    .scheme("geo")
                    .path("$latitude,$longitude")
                    .appendQueryParameter("q", address?.toFormattedString(false) ?: "$latitude,$longitude")
                    .build()
            }
        )
    }

    /**
     * Each call registers a new subscription, which is why onStartup calls it only behind
     * viewModelInitialized. The three lambdas handle the loading, success and error states of each
     * flow.
     */
    open fun observeStateFlows() {
        observeResultStateFlow(
            patronService.accountSummaryState,
            { loadingResources[HomeResources.AccountSummary] = LoadState.Loading() },
            { result ->
                loadingResources[HomeResources.AccountSummary] = LoadState.Loaded()
                // The summary is posted after its state is marked Loaded, so a UI that reacts to
                // Loaded may briefly see the old or missing summary.
                _accountSummary.postValue(result)
            },
            { error ->
                loadingResources[HomeResources.AccountSummary] = LoadState.Error(error.message)
            }
        )

        observeResultStateFlow(
            libraryService.libraryState,
            { loadingResources[HomeResources.Libraries] = LoadState.Loading() },
            { result ->
                _libraries.postValue(result)
                // Here the order is the reverse of the summary's: the list is posted before the
                // section is marked Loaded.
                loadingResources[HomeResources.Libraries] = LoadState.Loaded()
            },
            { error ->
                loadingResources[HomeResources.Libraries] = LoadState.Error(error.message)
            }
        )
    }
}
