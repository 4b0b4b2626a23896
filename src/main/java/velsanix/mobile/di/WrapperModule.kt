/*
 * Registers BiometricsWrapper as a Koin singleton, built once from the Application through a
 * factory function.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import velsanix.mobile.viewmodel.biometrics.BiometricsWrapper
import velsanix.mobile.viewmodel.biometrics.BiometricsWrapperImpl

val wrapperModule = module {
    single<BiometricsWrapper> {
        provideBiometricsWrapper(androidApplication())
    }
}

/**
 * Because this function is public, it can also build a wrapper outside Koin.
 */
fun provideBiometricsWrapper(application: Application): BiometricsWrapper = BiometricsWrapperImpl(application)
