/*
 * Fetches detailed physical hold data for the given hold, passing only its title ID to the profile
 * repository.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.model.account.PhysicalHoldDetails

class PhysicalHoldDetailsRequest(
    private val viewModel: HoldDetailViewModel,
    private val hold: AccountHold
) {
    suspend operator fun invoke(): Result<PhysicalHoldDetails> =
        viewModel.profileRepository.getPhysicalHoldDetails(hold.titleId)
}
