/*
 * Wires the networking stack as a chain of Koin singles: the CookieJarWrapper feeds the
 * OkHttpClient, which backs the Retrofit. Each is built on first request and then reused, so every
 * API made from that Retrofit shares cookies and the connectivity interceptor.
 */
package velsanix.mobile.di.network

import android.content.Context
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import velsanix.mobile.R
import velsanix.mobile.network.CookieJarWrapper
import velsanix.mobile.network.interceptors.ConnectivityInterceptor
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.utils.NetworkUtil

/**
 * The one HTTP client of the app and the Retrofit that every api/ interface is created from. The
 * cookie jar is a single, so the session cookie set at login is the one logout clears.
 */
val networkModule = module {
    single<CookieJarWrapper> { CookieJarWrapper() }
    // The two get() calls resolve CookieJarWrapper and InstitutionState by type. InstitutionState
    // comes from another module and must be registered before the client is first built.
    single<OkHttpClient> { provideOkHttpClient(androidContext(), get(), get()) }
    single<Retrofit> { provideRetrofit(androidContext(), get()) }
}

/**
 * The connectivity check is passed as a lambda, so it can be evaluated when the interceptor calls
 * it rather than once here. appConfig is handed over as the holder, not a read of its value.
 */
fun provideOkHttpClient(
    context: Context,
    cookieJar: CookieJarWrapper,
    institutionState: InstitutionState
): OkHttpClient = OkHttpClient.Builder()
    .cookieJar(cookieJar)
    .addInterceptor(
        ConnectivityInterceptor(
            connectionMonitor = { NetworkUtil.hasInternet(context) },
            context = context,
            appConfig = institutionState.appConfig
        )
    )
    .build()

/**
 * The base URL is the apiBaseUrl string resource; unknown JSON keys are skipped.
 */
fun provideRetrofit(context: Context, client: OkHttpClient): Retrofit {
    val json = Json { ignoreUnknownKeys = true }
    // Retrofit rejects a base URL whose path does not end in a slash, so the apiBaseUrl resource
    // must end in one.
    return Retrofit.Builder()
        .baseUrl(context.getString(R.string.apiBaseUrl))
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
}
