/*
 * Builds a WebViewViewModel from the scope's Application and InstitutionState.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.webView.WebViewViewModel

/**
 * Both dependencies are resolved into locals before construction. Parameters passed at injection
 * are discarded.
 */
val WebViewViewModelDefinition: Function2<Scope, ParametersHolder, WebViewViewModel> = {
        scope: Scope, _: ParametersHolder ->
    val application = scope.get<Application>(Application::class)
    val institutionState = scope.get<InstitutionState>(InstitutionState::class)
    WebViewViewModel(application, institutionState)
}
