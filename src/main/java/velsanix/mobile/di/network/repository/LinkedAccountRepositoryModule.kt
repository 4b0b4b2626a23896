/*
 * Binds one shared LinkedAccountRepositoryImpl, built from the Android context, to
 * LinkedAccountRepository in Koin.
 */
package velsanix.mobile.di.network.repository

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import velsanix.mobile.network.linkedAccount.repository.LinkedAccountRepository
import velsanix.mobile.network.linkedAccount.repository.LinkedAccountRepositoryImpl

val linkedAccountRepositoryModule = module {
    // androidContext() fails unless the Koin start-up registered an Android context.
    single<LinkedAccountRepository> { provideLinkedAccountRepository(androidContext()) }
}

private fun provideLinkedAccountRepository(context: Context): LinkedAccountRepository {
    return LinkedAccountRepositoryImpl(context)
}
