/*
 * Cancels one title's hold through the view model's profile repository, choosing the physical or
 * digital cancel call by the isPhysical flag.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.network.profile.repository.ProfileRepository

class CancelHoldCall(
    private val viewModel: HoldDetailViewModel,
    private val isPhysical: Boolean,
    private val titleId: String
) {
    suspend operator fun invoke(): Result<Unit> {
        return if (isPhysical)
            viewModel.profileRepository.cancelPhysicalHold(titleId)
        else
            viewModel.profileRepository.cancelDigitalHold(titleId)
    }
}
