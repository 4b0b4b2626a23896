/*
 * Loads pickup locations for the location policy key in the current app config.
 */
package velsanix.mobile.viewmodel.titles

class PickupLocationsRequest(private val viewModel: HoldDetailViewModel) {
    suspend operator fun invoke() =
        viewModel.profileRepository.getPickupLocations(viewModel.institutionState.appConfig.value.locationPolicyKey)
}
