/*
 * Registers Koin bindings that turn the shared Retrofit instance into a SearchApi and wrap that
 * API, together with AppPrefs, in a SearchRepositoryImpl exposed as SearchRepository.
 */
package velsanix.mobile.di.network.repository

import org.koin.dsl.module
import retrofit2.Retrofit
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.search.api.SearchApi
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.network.search.repository.SearchRepositoryImpl

val searchRepositoryModule = module {
    // Factory builds a new API proxy on each lookup, but the single repository looks it up only
    // once, when first created.
    factory { provideSearchApi(manager = get()) }
    single {
        provideSearchRepository(
            searchApi = get(),
            appPrefs = get()
        )
    }
}

private fun provideSearchApi(
    manager: Retrofit
): SearchApi {
    return manager.create(SearchApi::class.java)
}

private fun provideSearchRepository(
    searchApi: SearchApi,
    appPrefs: AppPrefs
): SearchRepository {
    return SearchRepositoryImpl(
        api = searchApi,
        appPrefs = appPrefs
    )
}
