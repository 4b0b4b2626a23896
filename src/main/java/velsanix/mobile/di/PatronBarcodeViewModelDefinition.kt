/*
 * Builds a PatronBarcodeViewModel from the scope's Application and PatronState.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.states.PatronState
import velsanix.mobile.viewmodel.account.PatronBarcodeViewModel

/**
 * The lambda's parameter types are inferred from the declared Function2 type. The second
 * parameter, the injection parameters, is ignored.
 */
val PatronBarcodeViewModelDefinition: Function2<Scope, ParametersHolder, PatronBarcodeViewModel> = { scope, _ ->
    PatronBarcodeViewModel(scope.get<Application>(Application::class), scope.get<PatronState>(PatronState::class))
}
