/*
 * Builds a GroupSelectionViewModel for Koin from the scope's application, preferences,
 * linked-account state and linked-account service.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.services.LinkedAccountService
import velsanix.mobile.states.LinkedAccountState
import velsanix.mobile.viewmodel.linkedAccount.GroupSelectionViewModel

/**
 * The four gets run left to right in the constructor's argument order. Injection parameters are
 * unused, so the view model is wired only from definitions in the scope.
 */
val GroupSelectionViewModelDefinition: Function2<Scope, ParametersHolder, GroupSelectionViewModel> = { scope: Scope, _: ParametersHolder ->
    GroupSelectionViewModel(
        scope.get<Application>(Application::class),
        scope.get<AppPrefs>(AppPrefs::class),
        scope.get<LinkedAccountState>(LinkedAccountState::class),
        scope.get<LinkedAccountService>(LinkedAccountService::class)
    )
}
