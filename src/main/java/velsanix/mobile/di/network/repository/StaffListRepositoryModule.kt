/*
 * Registers Koin bindings that build a StaffListApi from the shared Retrofit instance and combine
 * it with AppPrefs into one StaffListRepositoryImpl for the whole app.
 */
package velsanix.mobile.di.network.repository

import org.koin.dsl.module
import retrofit2.Retrofit
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.staffLists.api.StaffListApi
import velsanix.mobile.network.staffLists.repository.StaffListRepository
import velsanix.mobile.network.staffLists.repository.StaffListRepositoryImpl

val staffListRepositoryModule = module {
    factory { provideStaffListApiApi(manager = get()) }
    // Because this is single, the API and AppPrefs are resolved once, on first request, and reused
    // for every later caller.
    single {
        provideStaffListRepository(
            staffListApi = get(),
            appPrefs = get()
        )
    }
}

private fun provideStaffListApiApi(
    manager: Retrofit
): StaffListApi {
    // The lookup fails when the module is resolved if no Retrofit binding is registered.
    return manager.create(StaffListApi::class.java)
}

private fun provideStaffListRepository(
    staffListApi: StaffListApi,
    appPrefs: AppPrefs
): StaffListRepository {
    return StaffListRepositoryImpl(
        staffListApi = staffListApi,
        appPrefs = appPrefs
    )
}
