/*
 * Builds a BiometricsViewModel for Koin from the application, preferences and biometrics wrapper
 * that the resolving scope holds.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel
import velsanix.mobile.viewmodel.biometrics.BiometricsWrapper

/**
 * Parameters passed at injection are ignored. If the scope has no definition for any of the three
 * dependencies, resolution fails before the view model is built.
 */
val BiometricsViewModelDefinition: Function2<Scope, ParametersHolder, BiometricsViewModel> = {
        scope: Scope, _: ParametersHolder ->
    val application = scope.get<Application>(Application::class)
    val prefs = scope.get<AppPrefs>(AppPrefs::class)
    val biometricsWrapper = scope.get<BiometricsWrapper>(BiometricsWrapper::class)
    BiometricsViewModel(application, prefs, biometricsWrapper)
}
