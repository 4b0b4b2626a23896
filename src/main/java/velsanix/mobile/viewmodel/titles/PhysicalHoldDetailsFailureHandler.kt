/*
 * Posts an Error load state for the physical hold details, carrying the throwable's message, which
 * may be null.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.viewmodel.BaseViewModel

class PhysicalHoldDetailsFailureHandler(private val viewModel: HoldDetailViewModel) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        viewModel._physicalHoldDetailLoadingState.postValue(BaseViewModel.LoadState.Error(it.message))
    }
}
