/*
 * Turns the patron service's digital and physical hold states into one hold list for the screen.
 * onStartup asks the service to fetch holds on every call, but subscribes to both state flows and
 * sets the starting tab only on the first call. Each success or failure from either flow updates
 * the matching list and loading state, then processHolds works out whether the toggle is available
 * and which list to post through holds. refreshHolds forces a fetch of only the lists still
 * missing. Back and navigation requests go out as one-shot LiveEvents.
 */
package velsanix.mobile.viewmodel.titles

import android.app.Application
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.ui.account.SummaryItemToggle
import velsanix.mobile.ui.discover.DiscoverFragment
import velsanix.mobile.ui.titles.holds.details.HoldDetailsFragment
import velsanix.mobile.viewmodel.BaseViewModel

open class HoldsViewModel(
    application: Application,
    private val patronService: PatronService
) : BaseViewModel(application) {
    /**
     * Keeps the flow subscriptions from being added again when onStartup runs more than once.
     */
    private var isInitialized = false
    /**
     * Set by the first refreshHolds call and never cleared; from then on the digital-only case in
     * processHolds follows the selected tab.
     */
    private var refreshedHolds = false

    // region MutableLiveData & LiveData
    private val _onBackPress = LiveEvent<Unit>()
    val onBackPress: LiveData<Unit> = _onBackPress

    private val _holds = LiveEvent<List<AccountHold>>()
    val holds: LiveData<List<AccountHold>> = _holds

    private val _physicalLoadingState = LiveEvent<LoadState>()
    val physicalLoadingState: LiveData<LoadState> = _physicalLoadingState

    private val _digitalLoadingState = LiveEvent<LoadState>()
    val digitalLoadingState: LiveData<LoadState> = _digitalLoadingState

    private val _navigateToFragment = LiveEvent<NavigateToFragment<*, *>>()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> = _navigateToFragment
    // endregion

    // region Variables
    var digitalHolds: List<AccountHold>? = null
    /**
     * For both lists, null means not loaded yet or failed, while an empty list means loaded with
     * no holds; processHolds depends on that difference.
     */
    var physicalHolds: List<AccountHold>? = null

    val selectedIndexSegmentedControl: MutableIntState = mutableIntStateOf(0)
    /**
     * Becomes false only when the other list is known to be empty, so it stays true while the
     * other list is still null.
     */
    var holdsToggle: MutableState<Boolean> = mutableStateOf(false)
    // endregion

    open fun onStartup(showDigitalHoldList: Boolean?) {
        patronService.fetchDataIfNecessary(PatronServiceData.HOLDS)
        if (!isInitialized) {
            isInitialized = true
            observeStateFlows()
            showDigitalHoldList?.let {
                // With a null argument the tab keeps its current value, which starts at 0.
                selectedIndexSegmentedControl.intValue = if (it) SummaryItemToggle.Digital.id else SummaryItemToggle.Physical.id
            }
        }
    }

    open fun onDismiss() {
        _onBackPress.postValue(Unit)
    }

    open fun navigateToDiscover() {
        _navigateToFragment.postValue(NavigateToFragment(DiscoverFragment::class, null))
    }

    open fun showDigitalHolds(show: Boolean) {
        if (show) {
            _holds.postValue(digitalHolds)
        } else {
            _holds.postValue(physicalHolds)
        }
    }

    open fun onAccountHoldClick(accountHold: AccountHold) {
        _navigateToFragment.postValue(NavigateToFragment(HoldDetailsFragment::class, accountHold))
    }

    open fun refreshHolds() {
        refreshedHolds = true
        var replace: PatronServiceData? = null
        // Example: digital loaded and physical null fetches PHYSICAL_HOLDS with force set. When
        // both lists are loaded nothing is fetched, but refreshedHolds is still set.
        if (digitalHolds == null && physicalHolds == null) {
            replace = PatronServiceData.HOLDS
        } else if (digitalHolds == null) {
            replace = PatronServiceData.DIGITAL_HOLDS
        } else if (physicalHolds == null) {
            replace = PatronServiceData.PHYSICAL_HOLDS
        }
        replace?.let { patronService.fetchDataIfNecessary(it, true) }
    }

    open fun processHolds() {
        // Example: physical [] and digital null makes the first flag true, so the method returns
        // without posting anything. Physical [] and digital [] makes both flags false and ends in
        // the empty-list post.
        val isEmptyPhysicalAndDigital = physicalHolds.isNullOrEmpty() && digitalHolds == null
        val isEmptyDigitalAndPhysical = digitalHolds.isNullOrEmpty() && physicalHolds == null

        if (isEmptyPhysicalAndDigital || isEmptyDigitalAndPhysical) {
            holdsToggle.value = false
            return
        }

        // Physical wins by default: the digital list is shown only when the digital tab is selected
        // and the toggle is available.
        if (physicalHolds?.isEmpty() == false) {
            // Example: physical [a] and digital [] sets the toggle to false, so the physical list
            // is posted whatever tab is selected.
            holdsToggle.value = digitalHolds?.isEmpty() != true
            showDigitalHolds(holdsToggle.value && selectedIndexSegmentedControl.intValue == SummaryItemToggle.Digital.id)
            return
        }

        if (digitalHolds?.isEmpty() == false) {
            // Example: digital [x] and physical [] sets the toggle to false, so the digital list
            // is posted.
            holdsToggle.value = physicalHolds?.isEmpty() != true
            // With only digital holds, the digital list is shown until a refresh, after which the
            // selected tab decides while the toggle is available.
            showDigitalHolds(!refreshedHolds || !holdsToggle.value || selectedIndexSegmentedControl.intValue == SummaryItemToggle.Digital.id)
            return
        }

        // Notify empty
        _holds.postValue(emptyList())
    }

    open fun observeStateFlows() {
        // Of the three lambdas, one posts a loading state, one stores the sorted list and one
        // handles a throwable; the list is stored before processHolds because processHolds reads
        // these fields.
        observeResultStateFlow(patronService.digitalHoldsState, {
            _digitalLoadingState.postValue(LoadState.Loading())
        }, { digital ->
            digitalHolds = AccountHold.sorted(getApplication(), digital)
            _digitalLoadingState.postValue(LoadState.Loaded())
            processHolds()
        }, { throwable ->
            // Reset holds
            digitalHolds = null
            // Setting the list to null on failure lets refreshHolds fetch that list again.
            _digitalLoadingState.postValue(LoadState.Error(throwable.message))
            processHolds()
        })
        observeResultStateFlow(patronService.physicalHoldsState, {
            _physicalLoadingState.postValue(LoadState.Loading())
        }, { physical ->
            physicalHolds = AccountHold.sorted(getApplication(), physical)
            _physicalLoadingState.postValue(LoadState.Loaded())
            processHolds()
        }, { throwable ->
            // Reset holds
            physicalHolds = null
            _physicalLoadingState.postValue(LoadState.Error(throwable.message))
            processHolds()
        })
    }
}
