/*
 * Registers Koin definitions that turn the graph's Retrofit into a LibraryApi and bind one shared
 * LibraryRepositoryImpl to LibraryRepository.
 */
package velsanix.mobile.di.network.repository

import org.koin.dsl.module
import retrofit2.Retrofit
import velsanix.mobile.network.library.api.LibraryApi
import velsanix.mobile.network.library.repository.LibraryRepository
import velsanix.mobile.network.library.repository.LibraryRepositoryImpl

val libraryRepositoryModule = module {
    // A factory creates a fresh Retrofit proxy at each resolution; get() fails unless a Retrofit
    // definition is loaded in the graph.
    factory { provideLibraryApi(get()) }
    single<LibraryRepository> { provideLibraryRepository(get()) }
}

private fun provideLibraryApi(manager: Retrofit): LibraryApi {
    return manager.create(LibraryApi::class.java)
}

private fun provideLibraryRepository(libraryApi: LibraryApi): LibraryRepository {
    return LibraryRepositoryImpl(libraryApi)
}
