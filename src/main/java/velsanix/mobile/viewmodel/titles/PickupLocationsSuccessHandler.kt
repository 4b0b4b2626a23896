/*
 * Marks pickup loading as Loaded, then posts the received location list, which may be empty, to
 * the view model.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.model.account.PickupLocation
import velsanix.mobile.viewmodel.BaseViewModel

class PickupLocationsSuccessHandler(private val viewModel: HoldDetailViewModel) :
    (List<PickupLocation>) -> Unit {

    override fun invoke(locations: List<PickupLocation>) {
        viewModel._pickupLoadingState.postValue(BaseViewModel.LoadState.Loaded())
        viewModel._pickupLocations.postValue(locations)
    }
}
