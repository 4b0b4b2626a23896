/*
 * On loaded physical hold details, posts a Loaded state, a copy of the hold whose status comes
 * from the details, and the details themselves.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.model.account.PhysicalHoldDetails
import velsanix.mobile.viewmodel.BaseViewModel

class PhysicalHoldDetailsSuccessHandler(
    private val viewModel: HoldDetailViewModel,
    private val hold: AccountHold
) : (PhysicalHoldDetails) -> Unit {
    override fun invoke(details: PhysicalHoldDetails) {
        viewModel._physicalHoldDetailLoadingState.postValue(BaseViewModel.LoadState.Loaded())
        // Every other field of the hold stays as it was passed in.
        viewModel._accountHold.postValue(hold.copy(status = details.status))
        viewModel._physicalHoldDetails.postValue(details)
    }
}
