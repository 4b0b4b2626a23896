/*
 * Defines how Koin builds the LoginViewModel, which takes the largest set of collaborators among
 * these definitions. These are the application; the login, profile and patron-config repositories;
 * the patron and institution states; the preferences; a work-manager wrapper; and the patron,
 * library, staff-list and linked-account services. Each one is pulled from the resolving scope
 * into a local before the single constructor call.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.config.repository.PatronConfigRepository
import velsanix.mobile.network.login.repository.LoginRepository
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.services.LibraryService
import velsanix.mobile.services.LinkedAccountService
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.StaffListService
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.PatronState
import velsanix.mobile.viewmodel.login.LoginViewModel
import velsanix.mobile.workmanager.WorkManagerWrapper

/**
 * The twelve locals are fetched in a fixed order and then passed by position, so the argument list
 * must keep the constructor's parameter order. A missing definition for any of them aborts
 * resolution before the view model exists. Parameters passed at injection are discarded.
 */
val LoginViewModelDefinition: Function2<Scope, ParametersHolder, LoginViewModel> = {
        scope: Scope, _: ParametersHolder ->
    val app = scope.get<Application>(Application::class)
    val loginRepository = scope.get<LoginRepository>(LoginRepository::class)
    val profileRepository = scope.get<ProfileRepository>(ProfileRepository::class)
    val patronState = scope.get<PatronState>(PatronState::class)
    val institutionState = scope.get<InstitutionState>(InstitutionState::class)
    val prefs = scope.get<AppPrefs>(AppPrefs::class)
    val workManager = scope.get<WorkManagerWrapper>(WorkManagerWrapper::class)
    val patronService = scope.get<PatronService>(PatronService::class)
    val patronConfigRepository = scope.get<PatronConfigRepository>(PatronConfigRepository::class)
    val libraryService = scope.get<LibraryService>(LibraryService::class)
    val staffListService = scope.get<StaffListService>(StaffListService::class)
    val linkedAccountService = scope.get<LinkedAccountService>(LinkedAccountService::class)
    LoginViewModel(
        app,
        loginRepository,
        profileRepository,
        patronState,
        institutionState,
        prefs,
        workManager,
        patronService,
        patronConfigRepository,
        libraryService,
        staffListService,
        linkedAccountService
    )
}
