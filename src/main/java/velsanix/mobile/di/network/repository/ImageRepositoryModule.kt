/*
 * Registers Koin definitions that build an ImageApi from the graph's Retrofit and wrap it in one
 * shared ImageRepositoryImpl, bound to ImageRepository.
 */
package velsanix.mobile.di.network.repository

import org.koin.dsl.module
import retrofit2.Retrofit
import velsanix.mobile.network.image.api.ImageApi
import velsanix.mobile.network.image.repository.ImageRepository
import velsanix.mobile.network.image.repository.ImageRepositoryImpl

val imageRepositoryModule = module {
    factory { provideImageApi(get()) }
    // Built once, so the repository keeps whichever ImageApi the factory yields at first
    // resolution.
    single<ImageRepository> { provideImageRepository(get()) }
}

private fun provideImageApi(manager: Retrofit): ImageApi {
    return manager.create(ImageApi::class.java)
}

private fun provideImageRepository(imageApi: ImageApi): ImageRepository {
    return ImageRepositoryImpl(imageApi)
}
