package velsanix.mobile.di.network.repository

import org.koin.dsl.module
import retrofit2.Retrofit
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.profile.api.ProfileApi
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.network.profile.repository.ProfileRepositoryImpl

/**
 * Module is used to define all the profile repository module bindings
 * for the application
 *
 */
val profileRepositoryModule = module {
    // Factory gives a fresh proxy per lookup, yet the singleton below resolves it once and keeps
    // it for the app's lifetime.
    factory { provideProfileApi(get()) }
    // Arguments resolve as the profile api then AppPrefs, and both must have bindings when the
    // repository is first requested.
    single { provideProfileRepository(get(), get()) }
}

/**
 * API handles provides access to the profile api's
 */
private fun provideProfileApi(manager: Retrofit): ProfileApi =
    manager.create(ProfileApi::class.java)

/**
 * Repository is used to provide the access for the remote api and the local
 * preferences.
 */
private fun provideProfileRepository(
    profileApi: ProfileApi,
    appPrefs: AppPrefs
): ProfileRepository =
    ProfileRepositoryImpl(
        profileApi,
        appPrefs
    )
