/*
 * Reports a failed pickup location load as an Error state holding the throwable's message.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.viewmodel.BaseViewModel

class PickupLocationsFailureHandler(private val viewModel: HoldDetailViewModel) :
    (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        viewModel._pickupLoadingState.postValue(BaseViewModel.LoadState.Error(it.message))
    }
}
