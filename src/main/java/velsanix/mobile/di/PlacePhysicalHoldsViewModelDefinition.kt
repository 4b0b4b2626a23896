/*
 * Builds a PlacePhysicalHoldsViewModel for Koin from the application, profile repository,
 * institution state and patron service held in the scope.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.services.PatronService
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.account.PlacePhysicalHoldsViewModel

/**
 * Each call resolves the four dependencies and constructs a new view model with them in
 * constructor order. Any definition missing from the scope makes resolution fail, and parameters
 * given at injection are ignored.
 */
val PlacePhysicalHoldsViewModelDefinition: Function2<Scope, ParametersHolder, PlacePhysicalHoldsViewModel> = {
        scope: Scope, _: ParametersHolder ->
    val application = scope.get<Application>(Application::class)
    val profileRepository = scope.get<ProfileRepository>(ProfileRepository::class)
    val institutionState = scope.get<InstitutionState>(InstitutionState::class)
    val patronService = scope.get<PatronService>(PatronService::class)
    PlacePhysicalHoldsViewModel(application, profileRepository, institutionState, patronService)
}
