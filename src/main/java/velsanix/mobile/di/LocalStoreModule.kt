/*
 * Koin modules wiring local storage: preferencesModule builds AppPrefs over a
 * SharedPreferences-backed saver, and localCacheModule registers shared state holders and the
 * services that use them. Each binding is a single, created on first request and reused
 * afterwards.
 */
package velsanix.mobile.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.local.PreferenceDataSaver
import velsanix.mobile.local.SecurePrefsDataSaver
import velsanix.mobile.model.FragmentArgsState
import velsanix.mobile.network.enrichedContent.repository.EnrichedContentRepository
import velsanix.mobile.network.image.repository.ImageRepository
import velsanix.mobile.network.linkedAccount.repository.LinkedAccountRepository
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.services.LibraryService
import velsanix.mobile.services.LinkedAccountService
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.StaffListService
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.LinkedAccountState
import velsanix.mobile.states.PatronState

val preferencesModule = module {
    // Needs androidContext set at Koin startup; the saver and AppPrefs share that context.
    single<AppPrefs> { provideAppPrefs(provideDataSaver(androidContext()), androidContext()) }
}

val localCacheModule = module {
    single<PatronState> { PatronState() }
    single<InstitutionState> { InstitutionState(get()) }
    single<FragmentArgsState> { FragmentArgsState() }

    single<PatronService> {
        PatronService(
            get<Context>(),
            get<ProfileRepository>(),
            get<ImageRepository>(),
            get<EnrichedContentRepository>()
        )
    }

    single<LinkedAccountState> { LinkedAccountState() }

    // Gets the same LinkedAccountState instance declared above, so the service shares state with
    // its other consumers.
    single<LinkedAccountService> {
        LinkedAccountService(
            get<LinkedAccountRepository>(),
            get<LinkedAccountState>()
        )
    }

    // Both arguments are resolved by parameter type; each must be bound in a loaded module or
    // resolution fails on first request.
    single<LibraryService> { LibraryService(get(), get()) }

    single<StaffListService> { StaffListService(get(), get()) }
}

fun provideAppPrefs(
    dataSaver: PreferenceDataSaver,
    context: Context
): AppPrefs {
    return AppPrefs(dataSaver, context)
}

fun provideDataSaver(context: Context): PreferenceDataSaver {
    // Changing this file name would leave values already stored under the old name unread.
    val sharedPref = context.getSharedPreferences(
        "velsanix.mobile.utils.prefs",
        Context.MODE_PRIVATE
    )
    return SecurePrefsDataSaver(sharedPref)
}
