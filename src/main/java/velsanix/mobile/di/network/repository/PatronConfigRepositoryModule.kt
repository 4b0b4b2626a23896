package velsanix.mobile.di.network.repository

import org.koin.dsl.module
import retrofit2.Retrofit
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.config.api.PatronConfigApi
import velsanix.mobile.network.config.repository.PatronConfigRepository
import velsanix.mobile.network.config.repository.PatronConfigRepositoryImpl

/**
 * Module is used to define all the patron config repository module bindings
 * for the application
 *
 */
val patronConfigRepositoryModule = module {
    // The api is a factory, but only the singleton below asks for it here, so one proxy is created
    // and held by the repository.
    factory { providePatronConfigApi(get()) }
    // The two get() calls resolve the api above and AppPrefs in that argument order, so AppPrefs
    // must be bound in another module.
    single { providePatronConfigRepository(get(), get()) }
}

/**
 * API handles provides access to the patron config api's
 */
private fun providePatronConfigApi(manager: Retrofit): PatronConfigApi =
    manager.create(PatronConfigApi::class.java)

/**
 * Repository is used to provide the access for the remote api and the local
 * preferences.
 */
private fun providePatronConfigRepository(
    patronConfigApi: PatronConfigApi,
    appPrefs: AppPrefs
): PatronConfigRepository =
    PatronConfigRepositoryImpl(
        patronConfigApi,
        appPrefs
    )
