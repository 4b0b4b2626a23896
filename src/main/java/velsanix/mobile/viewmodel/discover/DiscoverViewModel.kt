/*
 * Exposes the discover screen's staff lists and navigation events, using a StaffListService as the
 * source. onStartup asks the service to fetch data and, on its first call only, subscribes to the
 * service's state flow. Loading, success and failure are mapped onto staffListsLoadState, and
 * successful results are posted to staffLists. Clicking an item posts a navigation event that
 * carries the item to ItemDetailsFragment.
 */
package velsanix.mobile.viewmodel.discover

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData

import com.hadilq.liveevent.LiveEvent

import velsanix.mobile.model.ItemDetailState
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.discover.StaffList
import velsanix.mobile.model.discover.StaffListItem
import velsanix.mobile.services.StaffListService
import velsanix.mobile.ui.discover.itemDetails.ItemDetailsFragment
import velsanix.mobile.viewmodel.BaseViewModel

open class DiscoverViewModel(
    application: Application,
    private val staffListService: StaffListService
) : BaseViewModel(application) {

    private val _staffLists = LiveEvent<List<StaffList>>()
    val staffLists: LiveData<List<StaffList>> = _staffLists
    val staffListsLoadState = mutableStateOf<LoadState>(LoadState.None())

    private val _navigateToFragment = LiveEvent<NavigateToFragment<*, *>>()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> = _navigateToFragment

    private var hasInitialized by mutableStateOf(false)

    open fun onStartup() {
        // This runs on every startup call, so repeated screen starts can refresh data while the
        // subscription below is still created only once.
        staffListService.fetchDataIfNecessary()
        // Start observing only once per view model instance
        if (!hasInitialized) {
            hasInitialized = true
            observeStateFlows()
        }
    }

    open fun staffListItemClicked(staffListItem: StaffListItem) {
        _navigateToFragment.postValue(
            NavigateToFragment(
                ItemDetailsFragment::class,
                ItemDetailState(staffListItem)
            )
        )
    }

    open fun observeStateFlows() {
        observeResultStateFlow(
            stateFlow = staffListService.staffListsState,
            onLoading = {
                staffListsLoadState.value = LoadState.Loading()
            },
            onSuccess = { result ->
                _staffLists.postValue(result.filter {
                    // Lists with no items are dropped before posting, so an empty staff list never
                    // reaches the screen; for example, three lists where one has zero items post
                    // as two.
                    it.items.isNotEmpty()
                })

                staffListsLoadState.value = LoadState.Loaded()
            },
            onFail = {
                staffListsLoadState.value = LoadState.Error(it.message)
            }
        )
    }

}
