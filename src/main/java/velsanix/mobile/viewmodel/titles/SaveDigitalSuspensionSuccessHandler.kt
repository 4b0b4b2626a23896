/*
 * After a saved suspension, hides the loader, closes the suspend sheet and replaces the current
 * hold with a copy that holds the returned suspension and a SUSPENDED status.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.model.account.HoldSuspension
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.ui.composables.BookStatus

class SaveDigitalSuspensionSuccessHandler(
    private val isCreatingSuspension: Boolean,
    private val viewModel: HoldDetailViewModel
) : (HoldSuspension) -> Unit {
    override fun invoke(suspension: HoldSuspension) {
        // Caches are cleared only when a suspension was created, not updated, and the holds list
        // chosen follows the hold's physical flag.
        if (isCreatingSuspension) {
            viewModel.accountHold.value?.let {
                viewModel.patronService.invalidateCaches(
                    if (it.physical) PatronServiceData.PHYSICAL_HOLDS
                    else PatronServiceData.DIGITAL_HOLDS
                )
            }
        }
        viewModel._showLoaderDialog.postValue(false)
        viewModel.closeSuspendSheet()
        // With no current hold, the sheet still closes but no hold is posted.
        viewModel.accountHold.value?.let {
            viewModel._accountHold.postValue(
                it.copy(
                    suspension = suspension,
                    status = BookStatus.SUSPENDED
                )
            )
        }
    }
}
