package velsanix.mobile.di.network.repository

import org.koin.dsl.module
import retrofit2.Retrofit
import velsanix.mobile.network.login.api.LoginApi
import velsanix.mobile.network.login.repository.LoginRepository
import velsanix.mobile.network.login.repository.LoginRepositoryImpl

/**
 * Module is used to define all the login repository module bindings
 * for the application
 *
 */
val loginRepositoryModule = module {
    // Factory builds a new proxy on every request, but the singleton below resolves it only once,
    // so the repository keeps that first instance.
    factory { provideLoginApi(get()) }
    // Single means one repository for the whole app, which needs a Retrofit binding from another
    // module.
    single { provideLoginRepository(get()) }
}

/**
 * API handles provides access to the login api's
 */
private fun provideLoginApi(manager: Retrofit): LoginApi = manager.create(LoginApi::class.java)

/**
 * Login repository is used to provide the access for the login repository
 */
private fun provideLoginRepository(loginApi: LoginApi): LoginRepository = LoginRepositoryImpl(loginApi)
