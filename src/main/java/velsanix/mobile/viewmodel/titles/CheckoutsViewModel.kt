package velsanix.mobile.viewmodel.titles

import android.app.Application
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.ui.account.SummaryItemToggle
import velsanix.mobile.ui.discover.DiscoverFragment
import velsanix.mobile.ui.titles.checkouts.details.CheckoutDetailsFragment
import velsanix.mobile.viewmodel.BaseViewModel

/**
 * Lists the patron's checkouts split into physical and digital tabs, loading each independently
 * through PatronService and deciding which list and whether the tab toggle to show.
 */
open class CheckoutsViewModel(
    application: Application,
    private val patronService: PatronService,
) : BaseViewModel(application) {
    private val _onBackPress: LiveEvent<Unit> = LiveEvent()
    val onBackPress: LiveData<Unit> = _onBackPress

    /**
     * LiveEvent delivers each posted list once, so a re-subscribing observer does not replay an
     * earlier list.
     */
    private val _checkouts: LiveEvent<List<Checkout>> = LiveEvent()
    val checkouts: LiveData<List<Checkout>> = _checkouts

    private val _physicalLoadingState: LiveEvent<LoadState> = LiveEvent()
    val physicalLoadingState: LiveData<LoadState> = _physicalLoadingState

    private val _digitalLoadingState: LiveEvent<LoadState> = LiveEvent()
    val digitalLoadingState: LiveData<LoadState> = _digitalLoadingState

    private val _navigateToFragment: LiveEvent<NavigateToFragment<*, *>> = LiveEvent()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> = _navigateToFragment

    /**
     * Guards the one-time setup in onStartup, so state flows are collected only once per view
     * model even if onStartup runs again.
     */
    private var isInitialized: Boolean = false
    /**
     * Set by refreshCheckouts; before it, processCheckouts picks the tab from the data, after it
     * from the selected segment.
     */
    private var refreshedCheckouts: Boolean = false

    // Checkouts last received from the PatronService
    var digitalCheckouts: List<Checkout>? = null
    var physicalCheckouts: List<Checkout>? = null

    var checkoutsToggle: MutableState<Boolean> = mutableStateOf(false)
    var selectedIndexSegmentedControl: MutableIntState = mutableIntStateOf(0)

    open fun onStartup(showDigitalList: Boolean?) {
        // Runs on every startup; only the flow collection and initial tab choice are limited to
        // the first call.
        patronService.fetchDataIfNecessary(PatronServiceData.CHECKOUTS)

        // executes only once
        if (isInitialized.not()) {
            isInitialized = true
            // start observing StateFlows
            observeStateFlows()
            // A null argument keeps the current segment.
            showDigitalList?.let { selectedIndexSegmentedControl.intValue = if (it) SummaryItemToggle.Digital.id else SummaryItemToggle.Physical.id }
        }
    }

    /**
     * Triggers a navigation pop back to the prior destination.
     */
    open fun onDismiss() {
        _onBackPress.postValue(Unit)
    }

    fun navigateToDiscover() {
        _navigateToFragment.postValue(NavigateToFragment(DiscoverFragment::class, null))
    }

    open fun showDigitalCheckouts(show: Boolean) {
        if (show) {
            _checkouts.postValue(digitalCheckouts)
        } else {
            _checkouts.postValue(physicalCheckouts)
        }
    }

    open fun onDigitalCheckoutClick(checkout: Checkout) {
        _navigateToFragment.postValue(
            NavigateToFragment(CheckoutDetailsFragment::class, data = checkout)
        )
    }

    /**
     * Triggers a data refresh via the PatronService.
     */
    open fun refreshCheckouts() {
        refreshedCheckouts = true

        // A null list means that side has not loaded or its last load failed; an empty list counts
        // as loaded.
        val patronServiceData = if (digitalCheckouts == null && physicalCheckouts == null) {
            // neither list is loaded, load both
            PatronServiceData.CHECKOUTS
        } else if (digitalCheckouts == null) {
            // digital checkouts are missing, forcefully fetch them
            PatronServiceData.DIGITAL_CHECKOUTS
        } else if (physicalCheckouts == null) {
            // physical checkouts are missing, forcefully fetch them
            PatronServiceData.PHYSICAL_CHECKOUTS
        } else {
            // Both lists are present, so nothing is refetched even though refreshedCheckouts is
            // now set.
            null
        }
        patronServiceData?.let {
            // The second argument forces the fetch for only the missing side, leaving a loaded
            // list untouched.
            patronService.fetchDataIfNecessary(it, true)
        }
    }

    /**
     * Updates the toggle and puts the checkouts into view once data has been processed.
     */
    open fun processCheckouts() {
        // hide the toggle unless each list either has checkouts or the other list is loaded
        if ((physicalCheckouts?.isNotEmpty() == true || digitalCheckouts != null) &&
            (digitalCheckouts?.isNotEmpty() == true || physicalCheckouts != null)
        ) {
            // Example: physical has 3 items, digital is empty; the toggle is hidden and the
            // physical list is shown.
            if (physicalCheckouts?.isNotEmpty() == true) {
                // show toggle unless digital checkouts are known to be empty
                // show digital checkouts only while the digital tab is selected and the toggle is
                // available
                checkoutsToggle.value = digitalCheckouts?.isEmpty() != true
                val toShowDigital = checkoutsToggle.value && selectedIndexSegmentedControl.intValue == SummaryItemToggle.Digital.id
                showDigitalCheckouts(toShowDigital)
            } else if (digitalCheckouts?.isNotEmpty() == true) {
                // physical checkouts are empty or failed while digital ones exist:
                // show toggle only if physical checkouts failed to load
                // show digital checkouts unless refreshed while the physical tab was selected and
                // the toggle is available
                checkoutsToggle.value = physicalCheckouts?.isEmpty() != true
                val toShowDigital = !refreshedCheckouts || !checkoutsToggle.value || selectedIndexSegmentedControl.intValue == SummaryItemToggle.Digital.id
                showDigitalCheckouts(toShowDigital)
            } else {
                // Both lists are loaded and empty, so an empty list is posted to show the empty
                // state.
                _checkouts.postValue(listOf())
            }
        } else {
            // Reached when a side has no items and the other side is still null, such as one list
            // empty while the other failed.
            checkoutsToggle.value = false
        }
    }

    /**
     * Collect and process states from [PatronService].
     */
    open fun observeStateFlows() {
        // observe digital Checkouts state properties
        observeResultStateFlow(patronService.digitalCheckoutsState,
            {
                _digitalLoadingState.postValue(LoadState.Loading())
            }, {
                digitalCheckouts = it
                _digitalLoadingState.postValue(LoadState.Loaded())
                processCheckouts()
            }, {
                // Clearing the list on error lets refreshCheckouts see it as missing and fetch it
                // again.
                digitalCheckouts = null
                _digitalLoadingState.postValue(LoadState.Error(it.message))
                processCheckouts()
            })

        // observe physical Checkouts state properties
        observeResultStateFlow(patronService.physicalCheckoutsState,
            {
                _physicalLoadingState.postValue(LoadState.Loading())
            }, {
                physicalCheckouts = it
                _physicalLoadingState.postValue(LoadState.Loaded())
                processCheckouts()
            },
            {
                physicalCheckouts = null
                _physicalLoadingState.postValue(LoadState.Error(it.message))
                processCheckouts()
            })
    }
}
