/*
 * Provides Koin with a TitlesViewModel. It is wired to the application, the patron and
 * linked-account states, the patron and linked-account services, and the institution state, each
 * resolved from the calling scope.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.services.LinkedAccountService
import velsanix.mobile.services.PatronService
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.LinkedAccountState
import velsanix.mobile.states.PatronState
import velsanix.mobile.viewmodel.titles.TitlesViewModel

/**
 * The six locals are passed by position, with states and services interleaved to match the
 * constructor's parameter order. The ParametersHolder is ignored, and a missing definition for any
 * dependency stops construction.
 */
val TitlesViewModelDefinition: Function2<Scope, ParametersHolder, TitlesViewModel> = {
        scope: Scope, _: ParametersHolder ->
    val application = scope.get<Application>(Application::class)
    val patronState = scope.get<PatronState>(PatronState::class)
    val patronService = scope.get<PatronService>(PatronService::class)
    val linkedAccountState = scope.get<LinkedAccountState>(LinkedAccountState::class)
    val institutionState = scope.get<InstitutionState>(InstitutionState::class)
    val linkedAccountService = scope.get<LinkedAccountService>(LinkedAccountService::class)
    TitlesViewModel(application, patronState, patronService, linkedAccountState, institutionState, linkedAccountService)
}
