package velsanix.mobile.network.interceptors

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import velsanix.mobile.R
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.utils.LocaleHelper

/**
 * A custom interceptor that checks for network connectivity and adds necessary headers to requests.
 * If the device is not connected to the internet, it throws an exception.
 *
 * @param connectionMonitor Monitors the device's network connectivity.
 * @param context The application context.
 * @param appConfig The application configuration state.
 */
class ConnectivityInterceptor(
    private val connectionMonitor: ConnectionMonitor,
    val context: Context,
    val appConfig: MutableState<AppConfig>
) : Interceptor {

    /**
     * Interface for monitoring network connectivity.
     */
    fun interface ConnectionMonitor {
        /**
         * Checks if the device is connected to the internet.
         *
         * @return true if connected, false otherwise.
         */
        fun isConnected(): Boolean
    }

    /**
     * Intercepts network requests to add necessary headers and check for connectivity.
     *
     * @param chain The interceptor chain.
     * @return The response from the server.
     * @throws NoInternetConnectionException if there is no internet connection.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Checked before the request is built, so an offline device never reaches the network.
        if (!connectionMonitor.isConnected()) {
            // Subclasses IOException so OkHttp and Retrofit callers receive it as an ordinary I/O
            // failure.
            throw NoInternetConnectionException(context.getString(R.string.common_message_no_network))
        }

        // Requests are immutable, so headers are added to a builder copy.
        val originalRequest: Request = chain.request()
        val newRequestBuilder: Request.Builder = originalRequest.newBuilder()

        // header() replaces any existing value, so these two headers always carry the app's
        // values.
        newRequestBuilder.header("SD-Originating-App-Id", "BCMOBILE2")
        newRequestBuilder.header("accept-language", LocaleHelper.getDisplayLanguageCode())
        // A caller-supplied institution header wins; the configured institution is only a fallback
        // when it is missing or empty.
        if (originalRequest.header("SD-Institution").isNullOrEmpty()) {
            // Read on every request, so a change to the config state applies to later calls
            // without rebuilding the client.
            newRequestBuilder.header("SD-Institution", appConfig.value.owningInstitutionId)
        }
        return chain.proceed(newRequestBuilder.build())
    }

    /**
     * Custom exception to indicate no internet connection.
     */
    class NoInternetConnectionException(message: String) : IOException(message)
}
