/*
 * Holds the state behind the titles screen: it merges digital and physical checkouts and holds
 * from the patron service into sorted lists, tracks a load state for each source, and raises
 * one-shot events for navigation and the login sheet. onStartup must run first, because it
 * subscribes the observers that feed every list and load state; hasInitialized keeps that
 * subscription to one time. Each observer stores its half of a list and then calls
 * processCheckoutList or processHoldList, which combine whichever halves exist and post the
 * result. reloadResource lets a single failed source be fetched again without touching the others.
 */
package velsanix.mobile.viewmodel.titles

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import java.time.Instant
import kotlin.comparisons.compareBy
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.model.account.AccountSummaryFees
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.model.linkedAccount.LinkedAccountGroup
import okhttp3.OkHttpClient
import org.koin.java.KoinJavaComponent
import velsanix.mobile.services.LinkedAccountService
import velsanix.mobile.services.LinkedAccountServiceData
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.LinkedAccountState
import velsanix.mobile.states.PatronState
import velsanix.mobile.ui.account.finesAndFees.FinesAndFeesFragment
import velsanix.mobile.ui.discover.DiscoverFragment
import velsanix.mobile.ui.titles.TitlesFragment
import velsanix.mobile.ui.titles.checkouts.CheckoutsFragment
import velsanix.mobile.ui.titles.checkouts.details.CheckoutDetailsFragment
import velsanix.mobile.ui.titles.holds.HoldsFragment
import velsanix.mobile.ui.titles.holds.details.HoldDetailsFragment
import velsanix.mobile.viewmodel.BaseViewModel

/**
 * patronState is not kept as a field; only its isLoggedIn state object is taken, at construction.
 */
open class TitlesViewModel(
    application: Application,
    patronState: PatronState,
    private val patronService: PatronService,
    private val linkedAccountState: LinkedAccountState,
    private val institutionState: InstitutionState,
    private val linkedAccountService: LinkedAccountService,
) : BaseViewModel(application) {

    /**
     * Each entry's name is the key for that source in loadingResources, and each entry maps to
     * exactly one fetch in reloadResource.
     */
    enum class TitleResources {
        AccountSummary,
        DigitalCheckouts,
        PhysicalCheckouts,
        DigitalHolds,
        PhysicalHolds,
        LinkedAccounts
    }

    /**
     * Checked and set without locking, so onStartup is expected to be called from one thread.
     */
    private var hasInitialized = false

    /**
     * Stays null until the first successful load of that type; the process methods skip a null
     * half rather than waiting for both.
     */
    open var digitalCheckouts: List<Checkout>? = null
    open var physicalCheckouts: List<Checkout>? = null

    open var digitalHolds: List<AccountHold>? = null
    open var physicalHolds: List<AccountHold>? = null

    /**
     * Shares patronState's own MutableState object, so login changes show here with no copying.
     */
    val isLoggedIn: MutableState<Boolean> = patronState.isLoggedIn

    private val _openLoginSheet: LiveEvent<LoginOptions> = LiveEvent()
    val openLoginSheet: LiveData<LoginOptions> get() = _openLoginSheet

    private val _openGroupSelection: LiveEvent<Unit> = LiveEvent()
    val openGroupSelection: LiveData<Unit> get() = _openGroupSelection

    private val _navigateToFragment: LiveEvent<NavigateToFragment<*, *>> = LiveEvent()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> get() = _navigateToFragment

    private val _checkouts: LiveEvent<List<Checkout>> = LiveEvent()
    val checkouts: LiveData<List<Checkout>> get() = _checkouts

    private val _holds: LiveEvent<List<AccountHold>> = LiveEvent()
    val holds: LiveData<List<AccountHold>> get() = _holds

    /**
     * Keyed by TitleResources.name; a source has no entry until its first loading callback fires.
     */
    val loadingResources = mutableStateMapOf<String, LoadState>()
    val patronFees = mutableStateOf<AccountSummaryFees?>(null)
    val userGroupNoticeIndicator = mutableStateOf(false)
    val showLinkedAccountSwitch = mutableStateOf(false)

    val maxDisplayedCheckouts = 10
    val maxDisplayedHolds = 10

    val selectedIndexSegmentedControl = mutableIntStateOf(0)

    /**
     * Falls back to the first linked group when none is selected, so it must only be read once
     * groups have loaded with at least one entry; otherwise first() throws NoSuchElementException.
     */
    var selectedGroup: LinkedAccountGroup
        get() = (linkedAccountState.selectedGroup.value) ?: linkedAccounts.first()
        set(value) {
            // Writes through to linkedAccountState, so the getter returns this value from then on
            // instead of the fallback.
            linkedAccountState.selectedGroup.value = value
        }

    /**
     * Replaced on each groups success and reset to empty on failure.
     */
    private var linkedAccounts: List<LinkedAccountGroup> = emptyList()

    /**
     * The fetch runs on every call, but observers are registered only on the first call.
     */
    open fun onStartup() {
        patronService.fetchDataIfNecessary(PatronServiceData.ALL)
        if (!hasInitialized) {
            hasInitialized = true
            observeStateFlows()
        }
    }

    open fun openLoginSheet() {
        // The login options carry a route back to TitlesFragment, with no argument.
        _openLoginSheet.postValue(LoginOptions(NavigateToFragment(TitlesFragment::class, null)))
    }

    open fun getCheckoutList() {
        patronService.fetchDataIfNecessary(PatronServiceData.CHECKOUTS, true)
    }

    open fun getHoldList() {
        patronService.fetchDataIfNecessary(PatronServiceData.HOLDS, true)
    }

    /**
     * Fetches one source again, as its retry button asks.
     */
    open fun reloadResource(resource: TitleResources) {
        // The four list sources go through the by-type helpers; the account summary and linked
        // groups are fetched directly, each with true as the second argument.
        when (resource) {
            TitleResources.AccountSummary -> patronService.fetchDataIfNecessary(PatronServiceData.ACCOUNT_SUMMARY, true)
            TitleResources.DigitalCheckouts -> getCheckoutsByType(true)
            TitleResources.PhysicalCheckouts -> getCheckoutsByType(false)
            TitleResources.DigitalHolds -> getHoldsByType(true)
            TitleResources.PhysicalHolds -> getHoldsByType(false)
            TitleResources.LinkedAccounts -> linkedAccountService.fetchDataIfNecessary(LinkedAccountServiceData.GROUPS, true)
        }
    }

    /**
     * The app's HTTP client, which the cover images are fetched with.
     */
    fun getHttpServiceHelper(): OkHttpClient = KoinJavaComponent.get(OkHttpClient::class.java)

    // region Navigation

    open fun openUserGroupSelection() {
        // The event carries no data; it only signals that the selection should open.
        _openGroupSelection.postValue(Unit)
    }

    open fun navigateToFinesScreen() {
        // Passes the current fees, which are still null if the account summary has not loaded.
        _navigateToFragment.postValue(NavigateToFragment(FinesAndFeesFragment::class, patronFees.value))
    }

    open fun navigateToCheckout(checkout: Checkout) {
        _navigateToFragment.postValue(NavigateToFragment(CheckoutDetailsFragment::class, checkout))
    }

    open fun navigateToCheckoutList() {
        _navigateToFragment.postValue(NavigateToFragment(CheckoutsFragment::class, null))
    }

    open fun navigateToDiscover() {
        _navigateToFragment.postValue(NavigateToFragment(DiscoverFragment::class, null))
    }

    open fun navigateToHold(hold: AccountHold) {
        _navigateToFragment.postValue(NavigateToFragment(HoldDetailsFragment::class, hold))
    }

    open fun navigateToHoldList() {
        _navigateToFragment.postValue(NavigateToFragment(HoldsFragment::class, null))
    }

    // endregion

    @Synchronized
    open fun processHoldList() {
        // Despite its name, digitalItems holds both halves. For example, if digitalHolds is null
        // and physicalHolds is [a, b], the list is [a, b]. Ordering is left to AccountHold.sorted,
        // and @Synchronized stops two observers from interleaving their reads and posts.
        val digitalItems = listOfNotNull(digitalHolds, physicalHolds).flatten()
        val sorted = AccountHold.sorted(getApplication<Application>(), digitalItems)
        _holds.postValue(sorted)
    }

    open fun getHoldsByType(getDigital: Boolean) {
        // The flag picks the state flow that receives the result, and so the observer that updates
        // that half.
        val serviceData = if (getDigital) PatronServiceData.DIGITAL_HOLDS else PatronServiceData.PHYSICAL_HOLDS
        patronService.fetchDataIfNecessary(serviceData, true)
    }

    @Synchronized
    open fun processCheckoutList() {
        // Combines the halves the same way as processHoldList, including when only one half is
        // present.
        val digitalItems = listOfNotNull(digitalCheckouts, physicalCheckouts).flatten()

        // Sorts by due date and then by title; compareBy puts null due dates first. For example, a
        // checkout with no due date comes before two checkouts due at the same time, and those two
        // are ordered by title.
        val sorted = digitalItems.sortedWith(
            compareBy<Checkout> { it.dueDate }
                .thenBy { it.title }
        )

        _checkouts.postValue(sorted)
    }

    open fun getCheckoutsByType(getDigital: Boolean) {
        val serviceData = if (getDigital) PatronServiceData.DIGITAL_CHECKOUTS else PatronServiceData.PHYSICAL_CHECKOUTS
        patronService.fetchDataIfNecessary(serviceData, true)
    }

    open fun isCheckoutOverdue(checkout: Checkout): Boolean {
        // A non-null overdue flag wins even if it disagrees with the date, so overdue=false with a
        // past due date gives false. Only a null flag falls back to the date, and a missing due
        // date gives false.
        return checkout.overdue ?: checkout.dueDate?.isBefore(Instant.now()) == true
    }

    open fun isHoldAvailable(hold: AccountHold): Boolean {
        // A null availability counts as not available.
        return hold.available == true
    }

    /**
     * Observe results of async functions to update UI states
     */
    open fun observeStateFlows() {
        // Each observer writes Loading, Loaded or Error under its resource name, which is what the
        // retry UI reads; on failure the previous data is kept.
        observeResultStateFlow(
            stateFlow = patronService.accountSummaryState,
            onLoading = {
                loadingResources[TitleResources.AccountSummary.name] = LoadState.Loading()
            },
            onSuccess = {
                loadingResources[TitleResources.AccountSummary.name] = LoadState.Loaded()
                patronFees.value = it.fees
            },
            onFail = {
                loadingResources[TitleResources.AccountSummary.name] = LoadState.Error(it.message)
            }
        )

        // On success the new digital half replaces the old one and the merged list is rebuilt with
        // whatever physical half is current.
        observeResultStateFlow(
            stateFlow = patronService.digitalHoldsState,
            onLoading = {
                loadingResources[TitleResources.DigitalHolds.name] = LoadState.Loading()
            },
            onSuccess = { data ->
                loadingResources[TitleResources.DigitalHolds.name] = LoadState.Loaded()

                digitalHolds = data
                processHoldList()
            },
            onFail = {
                loadingResources[TitleResources.DigitalHolds.name] = LoadState.Error(it.message)
            }
        )

        // Mirrors the digital holds observer for the physical half; both rebuild through
        // processHoldList.
        observeResultStateFlow(
            stateFlow = patronService.physicalHoldsState,
            onLoading = {
                loadingResources[TitleResources.PhysicalHolds.name] = LoadState.Loading()
            },
            onSuccess = { data ->
                loadingResources[TitleResources.PhysicalHolds.name] = LoadState.Loaded()

                physicalHolds = data
                processHoldList()
            },
            onFail = {
                loadingResources[TitleResources.PhysicalHolds.name] = LoadState.Error(it.message)
            }
        )

        // Same pattern for checkouts: store this half, then rebuild the merged, sorted checkout
        // list.
        observeResultStateFlow(
            stateFlow = patronService.digitalCheckoutsState,
            onLoading = {
                loadingResources[TitleResources.DigitalCheckouts.name] = LoadState.Loading()
            },
            onSuccess = { data ->
                loadingResources[TitleResources.DigitalCheckouts.name] = LoadState.Loaded()

                digitalCheckouts = data
                processCheckoutList()
            },
            onFail = {
                loadingResources[TitleResources.DigitalCheckouts.name] = LoadState.Error(it.message)
            }
        )

        // Mirrors the digital checkouts observer; either half finishing first posts a partial
        // list, which is later replaced.
        observeResultStateFlow(
            stateFlow = patronService.physicalCheckoutsState,
            onLoading = {
                loadingResources[TitleResources.PhysicalCheckouts.name] = LoadState.Loading()
            },
            onSuccess = { data ->
                loadingResources[TitleResources.PhysicalCheckouts.name] = LoadState.Loaded()

                physicalCheckouts = data
                processCheckoutList()
            },
            onFail = {
                loadingResources[TitleResources.PhysicalCheckouts.name] = LoadState.Error(it.message)
            }
        )

        // On success, the notice indicator turns on if any group has fees above zero, and the
        // switch needs both a non-empty group list and the linked accounts flag in the app config.
        // Loaded is set only after these values are updated. On failure, only linkedAccounts is
        // cleared, so both indicators keep their previous values.
        observeResultStateFlow(
            stateFlow = linkedAccountService.groupsState,
            onLoading = {
                loadingResources[TitleResources.LinkedAccounts.name] = LoadState.Loading()
            },
            onSuccess = { data ->
                linkedAccounts = data.groups
                userGroupNoticeIndicator.value = linkedAccounts.any { it.fees.fees > 0 }

                // only show selector if there is at least one linked account and linked accounts is enabled
                showLinkedAccountSwitch.value = data.groups.isNotEmpty() &&
                    institutionState.appConfig.value.linkedAccountsEnabled

                loadingResources[TitleResources.LinkedAccounts.name] = LoadState.Loaded()
            },
            onFail = {
                linkedAccounts = emptyList()
                loadingResources[TitleResources.LinkedAccounts.name] = LoadState.Error(it.message)
            }
        )
    }
}
