/*
 * Registers a Koin singleton binding WorkManagerWrapper to WorkManagerWrapperImpl, built once from
 * the Android context.
 */
package velsanix.mobile.di

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import velsanix.mobile.workmanager.WorkManagerWrapper
import velsanix.mobile.workmanager.WorkManagerWrapperImpl

val workManagerModule = module {
    single<WorkManagerWrapper> { WorkManagerWrapperImpl(androidContext()) }
}
