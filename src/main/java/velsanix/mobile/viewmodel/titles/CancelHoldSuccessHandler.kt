/*
 * After a successful cancel, clears the cached holds list that matches the hold type and the
 * account summary, marks the view model canceled and hides the loader.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.services.PatronServiceData

class CancelHoldSuccessHandler(
    private val viewModel: HoldDetailViewModel,
    private val isPhysical: Boolean
) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        viewModel.patronService.invalidateCaches(
            if (isPhysical) PatronServiceData.PHYSICAL_HOLDS else PatronServiceData.DIGITAL_HOLDS
        )
        viewModel.patronService.invalidateCaches(PatronServiceData.ACCOUNT_SUMMARY)
        viewModel.isCanceled.value = true
        viewModel._showLoaderDialog.postValue(false)
    }

}
