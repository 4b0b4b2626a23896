/*
 * Constructs a DiscoverViewModel from the scope's Application and StaffListService.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.services.StaffListService
import velsanix.mobile.viewmodel.discover.DiscoverViewModel

/**
 * Both dependencies are fetched inline, left to right. Either one missing from the scope stops
 * construction, and injection parameters are ignored.
 */
val DiscoverViewModelDefinition: Function2<Scope, ParametersHolder, DiscoverViewModel> = { scope: Scope, _: ParametersHolder ->
    DiscoverViewModel(
        scope.get<Application>(Application::class),
        scope.get<StaffListService>(StaffListService::class)
    )
}
