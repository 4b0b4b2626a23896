/*
 * Creates a ProfileViewModel from the scope's application, profile repository, preferences and
 * institution state.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.profile.ProfileViewModel

/**
 * All four gets sit inline in one constructor call and run left to right. The ParametersHolder is
 * ignored.
 */
val ProfileViewModelDefinition: Function2<Scope, ParametersHolder, ProfileViewModel> = { scope: Scope, _: ParametersHolder ->
    ProfileViewModel(scope.get<Application>(Application::class), scope.get<ProfileRepository>(ProfileRepository::class), scope.get<AppPrefs>(AppPrefs::class), scope.get<InstitutionState>(InstitutionState::class))
}
