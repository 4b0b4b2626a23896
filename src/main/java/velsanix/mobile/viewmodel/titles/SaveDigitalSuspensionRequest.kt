/*
 * Creates or updates a suspension on the current hold's title, passing daysDiff through unchanged,
 * with isCreatingSuspension choosing which repository call runs.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.model.account.HoldSuspension

class SaveDigitalSuspensionRequest(
    private val isCreatingSuspension: Boolean,
    private val viewModel: HoldDetailViewModel,
    private val daysDiff: Int
) {
    suspend operator fun invoke(): Result<HoldSuspension> {
        // The title ID is read from the view model when the request runs, and with no hold the
        // request still goes out with an empty ID.
        val titleId = viewModel.accountHold.value?.titleId ?: ""

        return if (isCreatingSuspension) {
            viewModel.profileRepository.createDigitalSuspension(
                titleId, daysDiff
            )
        } else {
            viewModel.profileRepository.updateDigitalSuspension(
                titleId, daysDiff
            )
        }
    }
}
