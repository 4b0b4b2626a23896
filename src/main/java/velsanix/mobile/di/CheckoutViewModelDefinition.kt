/*
 * Supplies Koin with a CheckoutViewModel. It is built from the application, the search and image
 * repositories and the patron service, all resolved from the scope that invokes the definition.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.network.image.repository.ImageRepository
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.services.PatronService
import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

/**
 * Each call resolves the four dependencies into locals and builds a new view model from them in
 * constructor order. The ParametersHolder is discarded, so parameters given at injection cannot
 * change what is built.
 */
val CheckoutViewModelDefinition: Function2<Scope, ParametersHolder, CheckoutViewModel> = {
        scope: Scope, _: ParametersHolder ->
    val application = scope.get<Application>(Application::class)
    val searchRepository = scope.get<SearchRepository>(SearchRepository::class)
    val imageRepository = scope.get<ImageRepository>(ImageRepository::class)
    val patronService = scope.get<PatronService>(PatronService::class)
    CheckoutViewModel(application, searchRepository, imageRepository, patronService)
}
