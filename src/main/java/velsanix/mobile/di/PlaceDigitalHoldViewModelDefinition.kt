/*
 * Supplies Koin with a PlaceDigitalHoldViewModel built from the application, search repository and
 * patron service found in the resolving scope.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.services.PatronService
import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

/**
 * The three dependencies are resolved into locals first and then passed in constructor order. The
 * ParametersHolder is unused.
 */
val PlaceDigitalHoldViewModelDefinition: Function2<Scope, ParametersHolder, PlaceDigitalHoldViewModel> = { scope: Scope, _: ParametersHolder ->
    val application = scope.get<Application>(Application::class)
    val searchRepository = scope.get<SearchRepository>(SearchRepository::class)
    val patronService = scope.get<PatronService>(PatronService::class)
    PlaceDigitalHoldViewModel(application, searchRepository, patronService)
}
