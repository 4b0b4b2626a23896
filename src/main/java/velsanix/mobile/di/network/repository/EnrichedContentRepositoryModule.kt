/*
 * Wires the enriched-content layer into Koin: a Retrofit-created EnrichedContentApi feeds a
 * singleton repository, which also takes AppPrefs.
 */
package velsanix.mobile.di.network.repository

import org.koin.dsl.module
import retrofit2.Retrofit
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.enrichedContent.api.EnrichedContentApi
import velsanix.mobile.network.enrichedContent.repository.EnrichedContentRepository
import velsanix.mobile.network.enrichedContent.repository.EnrichedContentRepositoryImpl

val enrichedContentRepository = module {
    // Being a factory, this gives a new Retrofit proxy on each get(), but the singleton below
    // resolves it only once.
    factory<EnrichedContentApi> { provideEnrichedContentApi(get()) }
    single<EnrichedContentRepository> {
        // The first get() resolves the API factory above and the second resolves AppPrefs, matched
        // by parameter type.
        provideEnrichedContentRepository(get(), get())
    }
}
private fun provideEnrichedContentApi(manager: Retrofit): EnrichedContentApi {
    return manager.create(EnrichedContentApi::class.java)
}
private fun provideEnrichedContentRepository(
    enrichedContentApi: EnrichedContentApi,
    appPrefs: AppPrefs
): EnrichedContentRepository {
    return EnrichedContentRepositoryImpl(
        api = enrichedContentApi,
        appPrefs = appPrefs
    )
}
