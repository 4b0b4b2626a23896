/*
 * Builds the app's dependency graph before any screen runs. onCreate starts Koin once with
 * appModules, and every later get() or inject() in the app resolves from that container.
 * WorkManager reads its Configuration from the workManagerConfiguration property. appModules sits
 * in the companion so other code can reach the same list without an Application instance.
 */
package velsanix.mobile

import android.app.Application
import androidx.work.Configuration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import velsanix.mobile.di.coroutineModule
import velsanix.mobile.di.localCacheModule
import velsanix.mobile.di.network.networkModule
import velsanix.mobile.di.network.repository.enrichedContentRepository
import velsanix.mobile.di.network.repository.imageRepositoryModule
import velsanix.mobile.di.network.repository.libraryRepositoryModule
import velsanix.mobile.di.network.repository.linkedAccountRepositoryModule
import velsanix.mobile.di.network.repository.loginRepositoryModule
import velsanix.mobile.di.network.repository.patronConfigRepositoryModule
import velsanix.mobile.di.network.repository.profileRepositoryModule
import velsanix.mobile.di.network.repository.searchRepositoryModule
import velsanix.mobile.di.network.repository.staffListRepositoryModule
import velsanix.mobile.di.preferencesModule
import velsanix.mobile.di.viewModelModule
import velsanix.mobile.di.workManagerModule
import velsanix.mobile.di.wrapperModule

/**
 * Starts Koin with every module of the app, and gives WorkManager its configuration, so that it
 * starts on first use.
 */
open class MobileApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        // super.onCreate runs first, so the Application is fully set up before Koin is given it as
        // its context.
        super.onCreate()
        // startKoin may be called only once per process; a second call throws, so Koin must not be
        // started anywhere else.
        startKoin {
            androidContext(this@MobileApplication)
            modules(appModules)
        }
    }

    /**
     * A fresh default Configuration is built each time this is read, with no custom worker factory
     * or executor.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    companion object {
        // Koin resolves definitions by type when they are first requested, so a module may depend
        // on types declared in modules later in this list.
        val appModules = listOf(
            networkModule,
            preferencesModule,
            localCacheModule,
            coroutineModule,
            workManagerModule,
            wrapperModule,
            viewModelModule,
            enrichedContentRepository,
            imageRepositoryModule,
            libraryRepositoryModule,
            linkedAccountRepositoryModule,
            loginRepositoryModule,
            patronConfigRepositoryModule,
            profileRepositoryModule,
            searchRepositoryModule,
            staffListRepositoryModule,
        )
    }
}
